/*
 * Gson type token for parsing a nullable list of nullable QuickFilter entries.
 */
package noice.app.modules.dashboard.repository

import com.google.gson.reflect.TypeToken

import noice.app.modules.podcast.model.filters.QuickFilter

class QuickFiltersTypeToken : TypeToken<List<QuickFilter?>?>()
