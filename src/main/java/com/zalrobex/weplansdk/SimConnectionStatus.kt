/*
 * Describes SIM and network operator details for one subscription, with a text form, a JSON form
 * and an empty fallback value. describe and toJsonString route through private companion helpers,
 * so every implementation shares one format and one serializer.
 */
package com.zalrobex.weplansdk

interface SimConnectionStatus : OperatorInfo {

    fun describe(): String = SimConnectionStatus.describe(this)
    fun getSimSubscriptionId(): String
    fun toJsonString(): String = SimConnectionStatus.serialize(this)

    /**
     * Fallback when no status is found: every string is empty and simInfo is ServiceType.Unknown.
     */
    object EmptySimConnectionStatus : SimConnectionStatus {
        override val simInfo: ServiceType = ServiceType.Unknown
        override fun describe(): String = SimConnectionStatus.describe(this)
        override val deviceId: String = ""
        override val subscriberId: String = ""
        override fun getSimSubscriptionId(): String = ""
        override val networkOperator: String = ""
        override val networkOperatorName: String = ""
        override val simOperator: String = ""
        override val simOperatorName: String = ""
        override fun toJsonString(): String = SimConnectionStatus.serialize(this)
    }

    companion object {
        /**
         * Built on first use, then shared by serialize and deserialize.
         */
        val serializer: JsonConverter<SimConnectionStatus> by lazy {
            RegistryGsonFactory.newSerializer(SimConnectionStatus::class.java)
        }

        private fun describe(simConnectionStatus: SimConnectionStatus): String {
            return "Sim (${simConnectionStatus.simOperatorName}, ${simConnectionStatus.deviceId}, ${simConnectionStatus.simMcc}, ${simConnectionStatus.simMnc}), Network (${simConnectionStatus.networkOperatorName}, ${simConnectionStatus.subscriberId}, ${simConnectionStatus.networkMcc}, ${simConnectionStatus.networkMnc})"
        }

        private fun serialize(simConnectionStatus: SimConnectionStatus): String =
            serializer.toJson(simConnectionStatus)

        /**
         * A null input returns null without touching the serializer.
         */
        fun deserialize(json: String?): SimConnectionStatus? {
            return json?.let { serializer.fromJson(it) }
        }
    }
}
