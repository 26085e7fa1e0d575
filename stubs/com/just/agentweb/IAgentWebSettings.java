// Stand-in for AgentWeb 4.x (com.just.agentweb.IAgentWebSettings): access to the WebSettings of the
// AgentWeb's WebView.
package com.just.agentweb;

import android.webkit.WebSettings;

public interface IAgentWebSettings<T extends WebSettings> {
    T getWebSettings();
}
