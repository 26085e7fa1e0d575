package com.example.cx.psofficialvisitor.api.bean.test;

import com.example.cx.psofficialvisitor.api.bean.BaseBean;

/**
 * CMS/PostFavorite: only the status of the reply is read.
 */
public class PostFavoriteResponseBean extends BaseBean {
}
