/*
 * Builds an implicit intent for ACTION_HOME with the DEFAULT category; an activity filter must
 * declare both to receive it.
 */
package com.nortatec.lib.basekit.intent;

import android.content.Intent;

public class IntentUtils {

    public static final String ACTION_HOME = "nortatec.intent.action.HOME";

    /**
     * 需要配置Home Activity
     */
    public static Intent makeHomeActivity(){
        Intent intent = new Intent(ACTION_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }
}
