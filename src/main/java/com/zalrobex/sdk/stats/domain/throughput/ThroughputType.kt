/*
 * Names the throughput direction and resolves it from a stored number or a display name, falling
 * back to Unknown.
 */
package com.zalrobex.sdk.stats.domain.throughput

enum class ThroughputType(val value: Int, val readableName: String) {
    Unknown(-1, "Unknown"),
    Download(1, "Download"),
    Upload(2, "Upload");

    companion object {
        fun get(value: Int): ThroughputType {
            return when (value) {
                Download.value -> Download
                Upload.value -> Upload
                else -> Unknown
            }
        }

        /**
         * The match is exact and case-sensitive, so "download" resolves to Unknown.
         */
        fun get(readableName: String): ThroughputType {
            return when (readableName) {
                Download.readableName -> Download
                Upload.readableName -> Upload
                else -> Unknown
            }
        }
    }

}
