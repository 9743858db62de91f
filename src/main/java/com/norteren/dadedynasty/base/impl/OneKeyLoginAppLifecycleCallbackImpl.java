package com.norteren.dadedynasty.base.impl;

import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;

/**
 * Start part for the carriers' one-tap sign-in. That sign-in service is not part of this build
 * (no code of the app calls it), so this part has nothing to set up.
 */
public class OneKeyLoginAppLifecycleCallbackImpl extends BaseApplicationLifecycleCallbackImpl {
}
