/*
 * Holds the report levels for JSR-305 annotations: a global one, an optional migration one and
 * per-annotation overrides.
 */
package unnamed

data class Jsr305Settings(
    val globalLevel: ReportLevel,
    val migrationLevel: ReportLevel? = null,
    val userDefinedLevelForSpecificAnnotation: Map<String, ReportLevel> = emptyMap()
) {

    /**
     * Needs migration set explicitly to IGNORE, so global IGNORE with a null migration level gives
     * false.
     */
    val isIgnoringAll: Boolean =
        globalLevel == ReportLevel.IGNORE && migrationLevel == ReportLevel.IGNORE && userDefinedLevelForSpecificAnnotation.isEmpty()

    /**
     * Built once on first use, in the order global, migration, then overrides.
     */
    val descriptions: Array<String> by lazy {
        mutableListOf<String>().apply {
            add(globalLevel.description)
            migrationLevel?.let {
                add("under-migration:${it.description}")
            }
            userDefinedLevelForSpecificAnnotation.forEach { (annotationName, reportLevel) ->
                add("@$annotationName:${reportLevel.description}")
            }
        }.toTypedArray()
    }
}
