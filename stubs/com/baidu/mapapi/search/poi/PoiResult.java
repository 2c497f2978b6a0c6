// Stand-in for the Baidu search SDK (not served): a place-search answer type.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {
}
