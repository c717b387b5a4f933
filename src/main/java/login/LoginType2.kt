/*
 * Lists the login channels; Invalid stands for any unrecognised type name.
 */
package login

enum class LoginType2 {
    Invalid, QQ, TIM, WeChat, PhoneNumber, WXWork, Saas, More
}
