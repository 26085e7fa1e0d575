package com.example.cx.psofficialvisitor.api.bean.self;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

/**
 * CMS/PostAllMusicInfoForBCDoctor: only the status of the reply is read.
 */
public class PostAllMusicInfoResponse extends BaseBean {
}
