// Stand-in for Capacitor's annotation.
package com.getcapacitor.annotation

annotation class CapacitorPlugin(val name: String)
