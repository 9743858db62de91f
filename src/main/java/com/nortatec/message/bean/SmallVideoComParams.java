package com.nortatec.message.bean;

import com.nortatec.app.svideo.http.model.SmallVideoComParamsModel;

/**
 * The "params" extra that a smallVideoCom card hands to the small video detail page: the same
 * model the small video module reads back (page type and video id).
 */
public class SmallVideoComParams extends SmallVideoComParamsModel<Object> {
}
