package com.norteren.dadedynasty.ui.Activity;

import com.norteren.dadedynasty.ui.Activity.VideoRecord.SmallMediaRecorderActivity;

/**
 * The video screen JS opens with OpenVideoActivity.openVc: the small-video recorder, answering a
 * stored JS callback, if any, as SmallMediaRecorderActivity does.
 */
public class VedioMainActivity extends SmallMediaRecorderActivity {
}
