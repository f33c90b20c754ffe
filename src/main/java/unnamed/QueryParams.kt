/*
 * Bundles one query's columns, target, filter, grouping, order and row limit.
 */
package unnamed

class QueryParams(val projection: Array<String>, val uri: Uri2?, val selection: String? = null, val sortOrder: String? = null, val groupBy: String? = null,
                  val limit: Int = -1)
