package com.daltara.spsresident.services;

import com.igexin.sdk.PushService;

/**
 * The push service that DaltaraApplicationLike hands to PushManager.initialize; the push SDK
 * runs its connection in it.
 */
public class CustomPushService extends PushService {
}
