/*
 * Callbacks for SDK initialisation and login results; each failure carries a code and message.
 */
package huawei.delegate

abstract class HuaweiLoginDelegate {
    abstract fun onInitFinished(errCode: Int, errMsg: String)

    abstract fun onLoginSuccessful(token: String)

    abstract fun onLoginFailed(errCode: Int, errMsg: String)
}
