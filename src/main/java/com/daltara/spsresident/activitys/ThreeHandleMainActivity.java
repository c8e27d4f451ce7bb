/*
 * Declares no members of its own and only extends BaseActivity.
 */
package com.daltara.spsresident.activitys;

import com.daltara.spsresident.base.BaseActivity;

public class ThreeHandleMainActivity extends BaseActivity {
}
