/*
 * A class with no properties, so Gson ignores every JSON field when deserializing into it.
 */
package com.zalrobex.weplansdk.domain.api.model

class EmptyDataResponse()
