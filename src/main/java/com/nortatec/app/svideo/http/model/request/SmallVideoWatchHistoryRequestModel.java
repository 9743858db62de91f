package com.nortatec.app.svideo.http.model.request;

/**
 * 历史浏览页model
 */
public class SmallVideoWatchHistoryRequestModel extends SmallVideoBaseListRequestModel {

}
