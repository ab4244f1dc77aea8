/*
 * Renames the cache update callback and adds no members of its own.
 */
package com.fennelin.amlib.interfaces;

import com.fennelin.amlib.cache.interfaces.ICacheOnUpdatedListener;

public interface IPhoneExaminationCacheProgressUpdateListener extends ICacheOnUpdatedListener {

}
