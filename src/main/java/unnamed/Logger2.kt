/*
 * Sends log messages to a set of adapters, each deciding by priority whether to write. The
 * companion's static helpers forward to one shared registry seeded with a DefaultAdapter, while
 * createLogger builds instances with their own tag, subTag and adapters. Errors while adding or
 * logging are swallowed.
 */
package unnamed

import java.util.Collections
import java.util.LinkedHashSet

class Logger2 private constructor(
    val tag: String,
    val subTag: String,
    val initialAdapters: Set<LogAdapter>
) {
    companion object {
        private val globalLogger = AdapterRegistry().apply { addAdapter(DefaultAdapter()) }

        @JvmStatic
        fun logAt(priority: Int, message: () -> String) {
            logPriority(priority, msg = message)
        }

        @JvmStatic
        fun logPriority(priority: Int = 5, tr: Throwable? = null, msg: () -> String) {
            globalLogger.log(priority, tr, msg)
        }

        @JvmStatic
        fun logDefault(message: () -> String) {
            logPriority(msg = message)
        }

        fun createLogger(tag: String, subTag: String, adapters: Set<LogAdapter>) =
            Logger2(tag, subTag, adapters)
    }

    /**
     * Insertion-ordered, ignores duplicate adapters; iteration must hold the set's lock, as
     * dispatch does.
     */
    val adapters: MutableSet<LogAdapter> =
        Collections.synchronizedSet(LinkedHashSet<LogAdapter>()).apply {
            addAll(initialAdapters) // Добавляем начальные адаптеры
        }

    fun addAdapter(adapter: LogAdapter) {
        try {
            adapters.add(adapter)
        } catch (e: Exception) {
            // Игнорируем ошибки добавления адаптера
        }
    }

    fun log(priority: Int, message: () -> String) {
        dispatch(priority, msg = message)
    }

    // Priority 5 and no throwable are the defaults.
    fun dispatch(priority: Int = 5, tr: Throwable? = null, msg: () -> String) {
        try {
            synchronized(adapters) { // Синхронизация доступа
                for (adapter in adapters) {
                    if (adapter.isLoggable(priority)) {
                        adapter.log(priority, tag, subTag, msg(), tr)
                    }
                }
            }
        } catch (e: Exception) {
            // Игнорируем ошибки обработки логов
        }
    }

    fun log(message: () -> String) {
        dispatch(msg = message)
    }
}
