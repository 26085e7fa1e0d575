/*
 * Subclasses the support-library FileProvider unchanged, with no members or overrides.
 */
package com.example.cx.psofficialvisitor.utils

import android.support.v4.content.FileProvider

class BuglyFileProvider : FileProvider()
