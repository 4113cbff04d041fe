package com.tellavia.spinthosegears;

/**
 * Only IN_APP_IDDLE lets InAppHelper start a new action.
 */
public enum InAppHelperStatus
{
    IN_APP_UNAVAILABLE, // initially
    IN_APP_IDDLE, // when connected
    IN_APP_PROCESSING // doing async action
}
