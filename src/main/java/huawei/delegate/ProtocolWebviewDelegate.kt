package huawei.delegate

interface ProtocolWebviewDelegate {
    /**
     * The protocol page itself opened a link.
     */
    fun onOpenLink()
}
