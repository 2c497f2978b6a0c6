/*
 * Mutable holder for a longitude and latitude pair with its city name.
 */
package com.cybebex.bixinshop.utils.map

data class LocationBean(var lon: Double, var lat: Double ,var city :String)
