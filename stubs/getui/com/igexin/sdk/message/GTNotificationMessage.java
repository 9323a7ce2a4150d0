// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTNotificationMessage, not the SDK
// itself: the type of a notification message. This stand-in shows no notifications of its own,
// and the app reads nothing from it.
package com.igexin.sdk.message;

/**
 * This class holds no fields here, while the Getui class carries the notification's title and
 * content.
 */
public class GTNotificationMessage {
}
