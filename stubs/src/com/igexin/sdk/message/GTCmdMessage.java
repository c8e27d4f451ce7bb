// Stand-in for the Getui push SDK's GTCmdMessage: the result of a command sent to the push service (alias, tag,
// ...). The app issues no such command, so the PushManager stand-in never produces one; the class exists because
// GTIntentService.onReceiveCommandResult names it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
