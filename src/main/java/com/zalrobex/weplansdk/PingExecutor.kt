/*
 * Runs the system ping binary against a URL and turns its text output into a ParsedPingResult.
 * createSample rejects an empty URL, executePing starts the process, and readPingReport reads its
 * output line by line, passing each line to applyLine. applyLine uses keywords to sort a line into
 * header, reply, packet-summary or round-trip statistics, and a matching PingLine subclass pulls
 * fields from fixed token positions into a shared PingResultBuilder. Any exception while reading
 * or parsing makes the whole result null, not a partial one.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.logger.Logger
import java.io.BufferedReader
import java.io.InputStreamReader

internal class PingExecutor: SampleFactory<ParsedPingResult>{

    private sealed class PingLine<DATA> constructor(private val line: String) {
        /**
         * Splitting on a single space means a double space yields an empty token and shifts every
         * later position the parsers rely on.
         */
        private val tokens: List<String> = line.split(SEPARATOR)

        protected fun getTokens(): List<String> = tokens

        override fun toString(): String = line

        class HeaderLine(line: String) : PingLine<PingTarget>(line) {
            fun toTarget(): PingTarget {
                return PingTarget(
                        getTokens()[1],
                        getTokens()[2].substring(1, getTokens()[2].length - 1)
                )
            }
        }

        class ResponseLine(line: String) : PingLine<PingResult.PingPacket>(line) {

            private val rawLine = line

            private class PingResultData(private val sizeValue: Int,
                                         private val urlValue: String,
                                         private val ipValue: String,
                                         private val seqValue: Int,
                                         private val ttlValue: Int,
                                         private val timeValue: Double) : PingResult.PingPacket {

                override val ttl: Int get() = ttlValue

                override val icmpSeq: Int get() = seqValue

                override val packetSize: Int get() = sizeValue

                override val ip: String get() = ipValue

                override val time: Double get() = timeValue

                override val url: String get() = urlValue

            }

            /**
             * Used when the reply names only an IP, so url is reported as an empty string.
             */
            private class PingResultNoUrl(private val sizeValue: Int,
                                         private val ipValue: String,
                                         private val seqValue: Int,
                                         private val ttlValue: Int,
                                         private val timeValue: Double) : PingResult.PingPacket {

                override val ttl: Int get() = ttlValue

                override val icmpSeq: Int get() = seqValue

                override val packetSize: Int get() = sizeValue

                override val ip: String get() = ipValue

                override val time: Double get() = timeValue

                override val url: String get() = ""

            }

            private fun parseShortLine(): PingResultNoUrl {
                return PingResultNoUrl(
                        getTokens()[0].toInt(),
                        getTokens()[3].removeSuffix(":"),
                        getTokens()[4].split("=")[1].toInt(),
                        getTokens()[5].split("=")[1].toInt(),
                        getTokens()[6].split("=")[1].toDouble()
                )
            }

            private fun parseFullLine(): PingResultData {
                return PingResultData(
                    getTokens()[0].toInt(), // Size
                    getTokens()[3], // Url
                    getTokens()[4].substring(1, getTokens()[4].length - 2), // IP
                    getTokens()[5].split("=")[1].toInt(), // Seq
                    getTokens()[6].split("=")[1].toInt(), // TTL
                    getTokens()[7].split("=")[1].toDouble() // Time
                )
            }

            fun toResult(): PingResult.PingPacket {
                // A parenthesis appears only when ping printed both a host name and an IP, so it
                // selects the eight-token layout over the seven-token one.
                return if(rawLine.contains("(")) parseFullLine() else parseShortLine()
            }
        }

        class SummaryLine(line: String) : PingLine<PingResult.PingStats.PacketInfo>(line) {
            private class PingSummaryData(private val transmittedValue: Int,
                                          private val receivedValue: Int,
                                          private val lossValue: Double,
                                          private val timeValue: Int) : PingResult.PingStats.PacketInfo {

                override val loss: Double get() = lossValue

                override val received: Int get() = receivedValue

                override val time: Int get() = timeValue

                override val transmitted: Int get() = transmittedValue
            }

            /**
             * For "3 packets transmitted, 3 received, 0% packet loss, time 2003ms" the tokens give
             * 3, 3, 0.0 after cutting at "%", and 2003 after cutting at the first "m".
             */
            fun toSummary(): PingResult.PingStats.PacketInfo {
                return PingSummaryData(
                        getTokens()[0].toInt(), // Transmitted
                        getTokens()[3].toInt(), // Received
                        getTokens()[5].split("%")[0].toDouble(), // loss
                        getTokens()[9].split("m")[0].toInt() // Time
                )
            }
        }

        class RttLine(line: String) : PingLine<PingResult.PingStats.LatencyInfo>(line) {
            private class RttStatsData(private val minValue: Double,
                                       private val maxValue: Double,
                                       private val avgValue: Double,
                                       private val mDevValue: Double) : PingResult.PingStats.LatencyInfo {

                override val max: Double get() = maxValue

                override val min: Double get() = minValue

                override val avg: Double get() = avgValue

                override val mDev: Double get() = mDevValue

            }

            fun toRttStats(): PingResult.PingStats.LatencyInfo {
                // For "rtt min/avg/max/mdev = 10.1/12.3/14.5/1.2 ms" token 3 splits into min 10.1,
                // avg 12.3, max 14.5 and mdev 1.2, so max is index 2 and avg index 1.
                val split = getTokens()[3].split("/")
                return RttStatsData(
                        split[0].toDouble(), // Min
                        split[2].toDouble(), // Max
                        split[1].toDouble(), // Avg
                        split[3].toDouble() // mdev
                )
            }
        }

        companion object {
            private const val SEPARATOR = " "
        }
    }

    /**
     * Two targets are equal when both url and ip match, and hashCode combines the same two fields
     * so equal targets hash alike.
     */
    private class PingTarget constructor(private val url: String, private val ip: String) {

        fun getIp(): String = ip

        fun getUrl(): String = url

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is PingTarget) return false

            return getUrl() == other.getUrl() && getIp() == other.getIp()
        }

        override fun hashCode(): Int {
            var result = getUrl().hashCode()
            result = 31 * result + getIp().hashCode()
            return result
        }

        override fun toString(): String {
            return "BaseData(url=$url, ip=$ip)"
        }
    }

    private fun executePing(url: String, count: Int, intervalInSeconds: Double): ParsedPingResult? {
        // This string is only logged; the process itself is started from the argument array below.
        val commandString = "$COMMAND -c $count -i $intervalInSeconds -U $url"
        Logger.Log.tag("Ping").info("command: $commandString")
        var pingResult: ParsedPingResult? = null

        // Each argument is passed separately so the url can't add further arguments.
        val pingProcess: Process = Runtime.getRuntime().exec(
                arrayOf(COMMAND, "-c", count.toString(), "-i", intervalInSeconds.toString(), "-U", url))
        // Output is read while ping runs; the exit status is taken only when reading fails.
        // A parse failure is logged with the exit status and gives a null result; the process is
        // destroyed in either case.
        try {
            pingResult = readPingReport(pingProcess, count, intervalInSeconds)
        } catch (ex: Exception) {
            pingProcess.destroy()
            // waitFor blocks until the destroyed process has ended, so its exit status can go into
            // the log.
            val exitStatus = pingProcess.waitFor()
            Logger.Log.tag("Ping").error(ex, "Error getting ping from $url with -c $count -i $intervalInSeconds and exitValue: $exitStatus")
        }

        pingProcess.destroy()
        return pingResult
    }

    private fun readPingReport(pingProcess: Process,
                               count: Int,
                               intervalInSeconds: Double): ParsedPingResult? {

        val reader = BufferedReader(InputStreamReader(pingProcess.inputStream))
        val builder = ParsedPingResult.PingResultBuilder()
            .setCount(count)
            .setInterval((intervalInSeconds * 1.0e3).toLong())

        var line: String? = null

        // The loop runs until ping closes its output; the final null line is still handed to
        // applyLine, which ignores it.
        do {
            line = reader.readLine()
            applyLine(builder, line)
        } while (line != null)

        return builder.build()
    }

    /**
     * The checks run in this order and the first match wins; any line matching none, such as a
     * blank line, is ignored. The header test is case-sensitive, so "--- example.com ping
     * statistics ---" is not taken as a header.
     */
    private fun applyLine(builder: ParsedPingResult.PingResultBuilder, line: String?) {
        line?.run {
            Logger.Log.tag("Ping").info(this)
            if (isHeaderLine(this)) {
                val target = PingLine.HeaderLine(this).toTarget()
                builder
                    .setUrl(target.getUrl())
                    .setIp(target.getIp())
            } else if (isIcmpSeqLine(this)) {
                builder.addRecord(PingLine.ResponseLine(this).toResult())
            } else if (isPacketsLine(this)) {
                builder.setPacketInfo(PingLine.SummaryLine(this).toSummary())
            } else if (isMdevLine(this)) {
                builder.setLatencyInfo(PingLine.RttLine(this).toRttStats())
            }
        }
    }

    private fun isHeaderLine(line: String) = line.contains("PING")

    private fun isIcmpSeqLine(line: String) =
        line.contains("icmp_seq") && line.substringBefore(" ").toIntOrNull() != null

    /**
     * "mdev" appears only in the round-trip statistics line, and "packets" only in the summary
     * line.
     */
    private fun isMdevLine(line: String) = line.contains("mdev")

    private fun isPacketsLine(line: String) = line.contains("packets")

    /**
     * An empty URL returns null without starting a process; interval is in seconds and count is
     * passed to ping unchanged.
     */
    override fun createSample(url: String, count: Int, interval: Double): ParsedPingResult? {
        return if(url.isNotEmpty())
                executePing(url, count, interval)
            else {
                Logger.Log.tag("Ping").info("Ping canceled due to empty url")
                null
            }
    }

    companion object {
        /**
         * An absolute path is used, so no shell or PATH lookup is involved in finding the binary.
         */
        private const val COMMAND = "/system/bin/ping"
    }
}
