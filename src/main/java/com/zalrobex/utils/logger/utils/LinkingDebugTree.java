/*
 * log picks the caller's frame from a new Throwable's stack trace at a fixed depth.
 * getSimpleClassName and a split on '$' reduce that frame's class to its outermost short name
 * before the message goes to Timber.DebugTree.
 */
package com.zalrobex.utils.logger.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Debug tree that prefixes each message with a clickable link to the calling source line.
 */
public class LinkingDebugTree extends Timber.DebugTree {
    private static final Pattern
            anonymousSuffixPattern = Pattern.compile("(\\$\\d+)+$");

    @Override
    protected void log(int priority, String tag, String message, Throwable throwable) {
        int stackOffset;
        // The frame index is 5 when a tag is given and 6 when the tag is empty, in which case the
        // tag becomes "default"; a shorter stack throws IllegalStateException.
        if (!tag.isEmpty()) {
            stackOffset = 5;
        } else {
            tag = "default";
            stackOffset = 6;
        }

        StackTraceElement[] traceElement = new Throwable().getStackTrace();
        if (traceElement.length <= stackOffset) {
            throw new IllegalStateException("Synthetic stacktrace didn't have enough elements: are you using proguard?");
        } else {
            // For "com.a.Foo$Inner$1", getSimpleClassName gives "Foo$Inner" and the split keeps
            // "Foo", so a caller in an inner class is reported as its outer class; the prefix
            // always uses a .kt suffix.
            String callerClassName = this.getSimpleClassName(traceElement[stackOffset]).split("\\$")[0];
            super.log(priority, tag, ".(" + callerClassName + ".kt:" + traceElement[stackOffset].getLineNumber() + ") -> " + message, throwable);
        }
    }

    private String getSimpleClassName(StackTraceElement element) {
        String className = element.getClassName();
        Matcher m = anonymousSuffixPattern.matcher(className);
        if (m.find()) {
            className = m.replaceAll("");
        }

        return className.substring(className.lastIndexOf('.') + 1);
    }
}
