/*
 * Builds alias and tag requests as TagAliasOperatorHelper.TagAliasBean objects and hands each one,
 * with the application context, to the helper's shared instance. Every public method raises the
 * helper's static sequence counter and passes the new value with its bean, so one counter numbers
 * all requests. Tag text is parsed by getInPutTags first, and rejected input ends in a toast with
 * no request sent.
 */
package com.example.cx.psofficialvisitor.utils.jpush

import android.text.TextUtils
import com.example.cx.psofficialvisitor.R
import com.example.cx.psofficialvisitor.core.AppContextUtil
import com.example.cx.psofficialvisitor.core.ToastUtil

object JPushUtils {
    fun setAlias(alias: String, action: Int) {
        val aliasBean = TagAliasOperatorHelper.TagAliasBean()
        aliasBean.action = action
        // The counter is raised before the empty check below, so an empty alias still uses up a
        // sequence number even though nothing is sent.
        TagAliasOperatorHelper.sequence++
        aliasBean.alias = alias
        if (TextUtils.isEmpty(alias)) {
            return
        }
        aliasBean.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(
            AppContextUtil.getInstance(),
            TagAliasOperatorHelper.sequence,
            aliasBean
        )
    }

    fun deleteAlias() {
        val deleteAliasBean = TagAliasOperatorHelper.TagAliasBean()
        deleteAliasBean.action = 3
        TagAliasOperatorHelper.sequence++
        deleteAliasBean.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(
            AppContextUtil.getInstance(),
            TagAliasOperatorHelper.sequence,
            deleteAliasBean
        )
    }


    fun getAlias() {
        val getAliasBean = TagAliasOperatorHelper.TagAliasBean()
        getAliasBean.action = 5
        TagAliasOperatorHelper.sequence++
        getAliasBean.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(
            AppContextUtil.getInstance(),
            TagAliasOperatorHelper.sequence,
            getAliasBean
        )
    }

    fun deleteTags() {
        val deleteTagBean = TagAliasOperatorHelper.TagAliasBean()
        deleteTagBean.action = 4
        TagAliasOperatorHelper.sequence++
        deleteTagBean.isAliasAction = false
        TagAliasOperatorHelper.getInstance().handleAction(
            AppContextUtil.getInstance(),
            TagAliasOperatorHelper.sequence,
            deleteTagBean
        )
    }

    fun setTags(tag: String, action: Int) {
        val tags = getInPutTags(tag)
        val tagBean = TagAliasOperatorHelper.TagAliasBean()
        tagBean.action = action
        TagAliasOperatorHelper.sequence++
        tagBean.tags = tags
        // A null set means getInPutTags has already shown an error toast, so returning here sends
        // nothing.
        if (tags == null) {
            return
        }
        tagBean.isAliasAction = false
        TagAliasOperatorHelper.getInstance().handleAction(
            AppContextUtil.getInstance(),
            TagAliasOperatorHelper.sequence,
            tagBean
        )
    }

    private fun getInPutTags(tag: String): MutableSet<String>? {
        if (TextUtils.isEmpty(tag)) {
            ToastUtil.showToast(R.string.error_tag_empty)
            return null

        }
        // Splits on commas and drops only trailing empty pieces: "a,b," gives [a, b], but "a,,b"
        // keeps the empty middle piece for the check below.
        val strings = tag.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // LinkedHashSet drops repeated tags while keeping input order, so "a,b,a" becomes {a, b}.
        val tagSet = LinkedHashSet<String>()
        for (str in strings) {
            // check whether tag is valid
            if (!ExampleUtil.isValidTagAndAlias(str)) {
                ToastUtil.showToast(R.string.error_tag_gs_empty)
                return null
            }
            tagSet.add(str)
        }
        // Reached with input such as ",", which splits into two empty pieces that are both dropped
        // as trailing, leaving no tags.
        if (tagSet.isEmpty()) {
            ToastUtil.showToast(R.string.error_tag_empty)
            return null

        }
        return tagSet
    }
}
