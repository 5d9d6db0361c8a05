/*
 * Stand-in for the ShareSDK share and sign-in service: a message from the Yixin app.
 */
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
