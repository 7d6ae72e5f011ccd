package com.zalrobex.weplansdk;

/**
 * The SdkRepository's status repository. Nothing reads it through this interface yet, so
 * it declares no members.
 */
public interface StatusRepository {
}
