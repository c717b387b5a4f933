package app.config3

object ConfigClientFactory {
    /**
     * Each call builds a new client, and each client gets its own handler thread on its first
     * request.
     */
    fun createClient(): RemoteConfigClient {
        return RemoteConfigClient(
            // The config server's address is a setting (system property), so runs point it at this machine.
            System.getProperty("docs.config.url", "https://config-server.example/rainbow/config.v2.ConfigService/PullConfigReq"),
            "YOUR_APP_ID"
        )
    }
}
