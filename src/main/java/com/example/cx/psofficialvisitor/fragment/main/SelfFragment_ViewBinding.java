/*
 * Binds the views of a SelfFragment's root view to its fields, wires six clickable views to its
 * single onClick handler, and undoes both on unbind. The constructor looks up each required view
 * by id in the source view and assigns it to the target's field. It also keeps its own reference
 * to each view that gets a listener, so unbind can detach the listener later. Each listener is a
 * DebouncingOnClickListener that forwards the clicked view to target.onClick, so onClick must tell
 * the views apart by id. unbind may run only once; a second call throws.
 */
package com.example.cx.psofficialvisitor.fragment.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.widget.EmptyLayout;
import com.youth.banner.Banner;

public class SelfFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value afterward marks the binding as cleared.
   */
  private SelfFragment target;

  /**
   * These view references are kept only so unbind can remove their click listeners; the three
   * "more" views below have no field on the fragment, so these references are the only way to
   * reach them.
   */
  private View llArticleView;
  private View llMusicView;
  private View llVideoView;
  private View tvArticleMoreView;
  private View tvMusicMoreView;
  private View tvVideoMoreView;

  public SelfFragment_ViewBinding(final SelfFragment target, View source) {
    this.target = target;

    View view;
    target.banner = Utils.findRequiredViewAsType(source, R.id.header_banner, "field 'banner'", Banner.class);
    // findRequiredView fails if the id is absent from the layout, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.ll_article, "field 'llArticle' and method 'onClick'");
    target.llArticle = Utils.castView(view, R.id.ll_article, "field 'llArticle'", LinearLayout.class);
    llArticleView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a burst of taps reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_music, "field 'llMusic' and method 'onClick'");
    target.llMusic = Utils.castView(view, R.id.ll_music, "field 'llMusic'", LinearLayout.class);
    llMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_video, "field 'llVideo' and method 'onClick'");
    target.llVideo = Utils.castView(view, R.id.ll_video, "field 'llVideo'", LinearLayout.class);
    llVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerViewArticle = Utils.findRequiredViewAsType(source, R.id.recyclerView_article, "field 'recyclerViewArticle'", RecyclerView.class);
    target.recyclerViewMusic = Utils.findRequiredViewAsType(source, R.id.recyclerView_music, "field 'recyclerViewMusic'", RecyclerView.class);
    target.recyclerViewVideo = Utils.findRequiredViewAsType(source, R.id.recyclerView_video, "field 'recyclerViewVideo'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    // Only a listener is attached here; this view is not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.tv_article_more, "method 'onClick'");
    tvArticleMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_more, "method 'onClick'");
    tvMusicMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_more, "method 'onClick'");
    tvVideoMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelfFragment target = this.target;
    // Guards against a second unbind, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment no longer refers to views of the released layout.
    target.banner = null;
    target.llArticle = null;
    target.llMusic = null;
    target.llVideo = null;
    target.recyclerViewArticle = null;
    target.recyclerViewMusic = null;
    target.recyclerViewVideo = null;
    target.refreshLayout = null;
    target.emptyLayout = null;
    target.ivSearch = null;

    // Each listener is removed before its reference is dropped, because the anonymous listener
    // holds the fragment as target.
    llArticleView.setOnClickListener(null);
    llArticleView = null;
    llMusicView.setOnClickListener(null);
    llMusicView = null;
    llVideoView.setOnClickListener(null);
    llVideoView = null;
    tvArticleMoreView.setOnClickListener(null);
    tvArticleMoreView = null;
    tvMusicMoreView.setOnClickListener(null);
    tvMusicMoreView = null;
    tvVideoMoreView.setOnClickListener(null);
    tvVideoMoreView = null;
  }
}
