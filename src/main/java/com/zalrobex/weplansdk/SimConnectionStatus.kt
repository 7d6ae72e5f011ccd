package com.zalrobex.weplansdk

interface SimConnectionStatus : OperatorInfo {

    fun describe(): String = SimConnectionStatus.describe(this)
    fun getSimSubscriptionId(): String
    fun toJsonString(): String = SimConnectionStatus.serialize(this)

    /**
     * Fallback used when no status is found for a subscription. Every string is empty and the
     * service type is Unknown, so describe() shows empty fields.
     */
    object EmptySimConnectionStatus : SimConnectionStatus {
        override fun getSimInfo(): ServiceType = ServiceType.Unknown
        override fun describe(): String = SimConnectionStatus.describe(this)
        override fun getDeviceId(): String = ""
        override fun getSubscriberId(): String = ""
        override fun getSimSubscriptionId(): String = ""
        override fun getNetworkOperator(): String = ""
        override fun getNetworkOperatorName(): String = ""
        override fun getSimOperator(): String = ""
        override fun getSimOperatorName(): String = ""
        override fun toJsonString(): String = SimConnectionStatus.serialize(this)
    }

    companion object {
        /**
         * Built on first use, so the Gson serializer is only created once something is described,
         * serialized or parsed.
         */
        val serializer: JsonConverter<SimConnectionStatus> by lazy {
            GsonFactory2.newSerializer(SimConnectionStatus::class.java)
        }

        private fun describe(simConnectionStatus: SimConnectionStatus): String {
            return "Sim (${simConnectionStatus.getSimOperatorName()}, ${simConnectionStatus.getDeviceId()}, ${simConnectionStatus.getSimMcc()}, ${simConnectionStatus.getSimMnc()}), Network (${simConnectionStatus.getNetworkOperatorName()}, ${simConnectionStatus.getSubscriberId()}, ${simConnectionStatus.getNetworkMcc()}, ${simConnectionStatus.getNetworkMnc()})"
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
