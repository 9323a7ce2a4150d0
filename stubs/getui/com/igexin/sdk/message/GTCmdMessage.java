// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTCmdMessage, not the SDK itself: the
// result of a command sent to the push service, named by its action code.
package com.igexin.sdk.message;

public class GTCmdMessage {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
