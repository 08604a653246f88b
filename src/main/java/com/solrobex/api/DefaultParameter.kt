/*
 * Adds no members, so instances carry only what BaseParameter itself defines.
 */
package com.solrobex.api

class DefaultParameter : BaseParameter()
