package com.example.cx.psofficialvisitor.api.bean.test;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

/**
 * CMS/PostCancelFavorite: only the status of the reply is read.
 */
public class PostCancelFavoriteResponseBean extends BaseBean {
}
