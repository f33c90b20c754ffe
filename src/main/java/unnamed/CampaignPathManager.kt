package unnamed

import com.moengage.trigger.evaluator.internal.models.CampaignPathInfo
import com.moengage.trigger.evaluator.internal.models.EnrichedEvent
import com.moengage.trigger.evaluator.internal.models.EventNode
import java.util.LinkedHashSet
import java.util.Stack
import org.json.JSONArray
import org.json.JSONObject

internal class CampaignPathManager(
    private val sdkInstance: SdkInstance
) {

    private val tag = "TriggerEvaluator_1.1.0_CampaignPathManager"

    private val eventMatcher = EventMatcher(sdkInstance)

    /**
     * Builds a trigger condition JSON object from the given campaign path information.
     *
     * The trigger consists of a primary condition and, if present, an optional secondary
     * condition along with a wait time configuration.
     *
     * @param campaignPathInfo Information about the campaign path and trigger wait time.
     * @return A JSON object representing the trigger condition.
     */
    fun buildTriggerCondition(campaignPathInfo: CampaignPathInfo): JSONObject {
        val campaignPaths = campaignPathInfo.e()

        sdkInstance.logger.log {
            "$tag buildTriggerCondition() : paths = $campaignPaths"
        }

        if (campaignPaths.isEmpty()) {
            sdkInstance.logger.log {
                "$tag buildTriggerCondition() : campaign path is empty returning empty object"
            }
            // An empty path gives {} with no "primary_condition" key. buildCampaignTriggeredPath
            // cannot read that result back.
            return JSONObject()
        }

        // Build the primary condition
        val triggerConditionJson = JSONObject()
            .put(
                "primary_condition", JSONObject()
                    .put("included_filters", buildPrimaryTriggeredCondition(campaignPaths))
            )

        sdkInstance.logger.log {
            "$tag buildTriggerCondition() : primaryCondition = $triggerConditionJson"
        }

        // If secondary condition exists, add wait time and secondary condition JSON
        if (campaignPaths.first().e().isNotEmpty()) {
            sdkInstance.logger.log {
                "$tag buildTriggerCondition() : adding secondary condition"
            }

            // Integer division drops any part of a second, so 1500 ms is written as 1.
            val waitTime = buildTriggerWaitTime(campaignPathInfo.a())
            triggerConditionJson.put("trigger_wait_time", waitTime)
            triggerConditionJson.put(
                "secondary_condition", JSONObject()
                    .put("included_filters", buildSecondaryTriggeredCondition(campaignPaths.first().e()))
            )
        }

        sdkInstance.logger.log {
            "$tag buildTriggerCondition() : built condition $triggerConditionJson"
        }

        return triggerConditionJson
    }

    /**
     * Builds the primary triggered condition JSON object from the given event nodes.
     *
     * Each event node is converted into a filter object and combined using an "or" filter operator.
     *
     * @param eventNodes The collection of [EventNode]s representing primary event conditions.
     * @return A [JSONObject] containing the primary triggered condition filters.
     */
    fun buildPrimaryTriggeredCondition(
        eventNodes: Set<EventNode>,
    ): JSONObject {
        sdkInstance.logger.log {
            "$tag buildPrimaryTriggeredCondition() : "
        }
        val filters = eventNodes.fold(JSONArray()) { jsonArray, node ->
            jsonArray.put(getFilterObject(node))
        }

        sdkInstance.logger.log {
            "$tag buildPrimaryTriggeredCondition() : filters = $filters"
        }

        // Primary nodes are siblings, so any one of them can start the path. That is why they are
        // always joined with "or", even when there is only one.
        return JSONObject().put("filter_operator", "or").put("filters", filters)
    }

    /**
     * Builds the secondary triggered condition JSON object from the given event nodes.
     *
     * If there is a single node, its filters are used directly. Otherwise, each node is converted
     * into a filter object and combined using an "or" operator.
     *
     * @param eventNodes The collection of [EventNode]s representing secondary event conditions.
     * @return A [JSONObject] containing the secondary triggered condition filters.
     */
    fun buildSecondaryTriggeredCondition(eventNodes: Set<EventNode>): JSONObject {
        sdkInstance.logger.log {
            "$tag buildSecondaryTriggeredCondition() : "
        }
        // If only one node exists, return its filters directly
        if (eventNodes.size == 1) {
            sdkInstance.logger.log {
                "$tag buildSecondaryTriggeredCondition() : returning single node filters"
            }

            val filterObject = getSecondaryNodeFilters(eventNodes.first())

            // A node with children always yields an "and" group, which is returned as is. A lone
            // leaf yields a plain filter, which is wrapped in a one-element "or" group so the
            // secondary condition always has an operator at its top.
            return if (filterObject.has("filter_operator")) {
                // If a filter operator exists, return the object as-is
                filterObject
            } else {
                // Otherwise, wrap it in an "or" operator
                JSONObject()
                    .put("filter_operator", "or")
                    .put("filters", JSONArray(setOf(filterObject)))
            }
        } else {
            // If multiple nodes exist, build filters for each node and combine using "or" operator
            val filters = eventNodes.fold(JSONArray()) { jsonArray, node ->
                jsonArray.put(getSecondaryNodeFilters(node))
            }

            sdkInstance.logger.log {
                "$tag buildSecondaryTriggeredCondition() : filters = $filters"
            }

            return JSONObject()
                .put("filter_operator", "or")
                .put("filters", filters)
        }
    }

    /**
     * Builds a filter object for a given event node, including child node filters if present.
     *
     * - Leaf nodes produce simple filter objects.
     * - Nodes with a single child are appended to the child's filters if it has a filter operator,
     *   otherwise both are combined using an "and" operator.
     * - Nodes with multiple children combine the children using an "or" operator.
     *
     * @param eventNode The current [EventNode] to build the filter from.
     * @return A [JSONObject] representing the filter for this node and its children.
     */
    fun getSecondaryNodeFilters(eventNode: EventNode): JSONObject {
        sdkInstance.logger.log {
            "$tag getSecondaryNodeFilters() : "
        }
        // Leaf node, return simple filter object
        if (eventNode.e().isEmpty()) {
            sdkInstance.logger.log {
                "$tag getSecondaryNodeFilters() : next node is empty, returning filter object"
            }
            return getFilterObject(eventNode)
        }

        // Build filters for each child node
        val filters = mutableSetOf<JSONObject>()
        eventNode.e().forEach {
            sdkInstance.logger.log {
                "$tag getSecondaryNodeFilters() : building next nodes filters"
            }
            filters.add(getSecondaryNodeFilters(it))
        }

        val parentFilterObject = getFilterObject(eventNode)

        // Single child, append to its operator or wrap in nested filters
        return if (filters.size == 1) {
            sdkInstance.logger.log {
                "$tag getSecondaryNodeFilters() : single next node"
            }
            val firstFilter = filters.first()

            // Every non-leaf result of this method is an "and" nested_filters group, so here the
            // child is always an "and" group. Adding the parent to it keeps the meaning and avoids
            // a deeper level. The parent goes before its descendants. For a chain A -> B -> C the
            // result is and[A, B, C].
            if (firstFilter.has("filter_operator")) {
                sdkInstance.logger.log {
                    "$tag getSecondaryNodeFilters() : directly appending to last filter operator"
                }
                val childFilters = firstFilter.getJSONArray("filters")
                val orderedFilters = JSONArray().put(parentFilterObject)
                for (i in 0 until childFilters.length()) {
                    orderedFilters.put(childFilters.get(i))
                }
                firstFilter.put("filters", orderedFilters)
                firstFilter
            } else {
                sdkInstance.logger.log {
                    "$tag getSecondaryNodeFilters() : no filter operator available, building and operator"
                }
                // A leaf child has no operator, so the parent and child are joined in a new "and"
                // group, giving and[parent, child].
                JSONObject()
                    .put("filter_operator", "and")
                    .put("filter_type", "nested_filters")
                    .put("filters", JSONArray(setOf(parentFilterObject, firstFilter)))
            }
        } else {
            sdkInstance.logger.log {
                "$tag getSecondaryNodeFilters() : multi next node, adding or operator"
            }
            // Multiple children, combine using OR and wrap in AND
            JSONObject()
                .put("filter_operator", "and")
                .put("filter_type", "nested_filters")
                .put(
                    "filters", JSONArray(
                        setOf(
                            parentFilterObject,
                            JSONObject()
                                .put("filter_operator", "or")
                                .put("filter_type", "nested_filters")
                                .put("filters", JSONArray(filters))
                        )
                    )
                )
        }
    }

    /**
     * Builds a filter object for a given [EventNode].
     *
     * The filter includes:
     * - "action_name" : the name of the action
     * - "attributes" : event attributes
     * - "executed" : whether the event type is executed
     * - "has_condition_satisfied" : whether the node is matched
     *
     * @param node The [EventNode] to convert into a filter object.
     * @return A [JSONObject] representing the filter for this node.
     */
    fun getFilterObject(node: EventNode): JSONObject {
        sdkInstance.logger.log {
            "$tag getFilterObject() : "
        }
        // The "executed" field is true only for HAS_EXECUTED. Any other status is written as
        // false.
        return JSONObject()
            .put("action_name", node.b())
            .put("attributes", node.a())
            .put(
                "executed",
                node.c() == ExecutionStatus.HAS_EXECUTED
            )
            .put("has_condition_satisfied", node.d())
    }

    /**
     * Builds the set of [EventNode]s representing the triggered campaign path.
     *
     * - The primary condition is always converted into primary nodes.
     * - If a secondary condition is present, its nodes are appended to the primary nodes
     *   with an "and" operator.
     *
     * @param campaignTrigger JSONObject containing campaign trigger event details
     * @return Set of [EventNode]s representing the campaign path
     */
    fun buildCampaignTriggeredPath(campaignTrigger: JSONObject): Set<EventNode> {
        sdkInstance.logger.log {
            "$tag buildCampaignTriggeredPath() : trigger = $campaignTrigger"
        }

        // Throws JSONException when "primary_condition" or its "included_filters" is missing,
        // because getJSONObject is used rather than optJSONObject.
        val primaryNodes = buildPrimaryTriggeredPath(campaignTrigger.getJSONObject("primary_condition").getJSONObject("included_filters"))

        // There is no secondary nodes
        if (!campaignTrigger.has("secondary_condition")) {
            sdkInstance.logger.log {
                "$tag buildCampaignTriggeredPath() : no secondary condition available"
            }
            return primaryNodes
        }

        val secondaryNodes =
            buildSecondaryTriggeredPath(campaignTrigger.getJSONObject("secondary_condition").getJSONObject("included_filters"))

        // Secondary roots become children of every primary node, because each primary node is a
        // leaf at this point.
        return appendTwoPathsWithAndOperator(primaryNodes, secondaryNodes)
    }

    /**
     * Builds a set of [EventNode]s from a JSONObject representing secondary triggered events.
     *
     * - Handles both single event JSONObjects (no "filter_operator" key) and complex JSONObjects with nested filters.
     * - Supports "or" and "and" logical operators for combining filters.
     * - Returns a collection of EventNode objects by parsing the provided JSONObject.
     *
     * Example input (single event):
     * ```json
     * {
     *   "action_name": "event4",
     *   "attributes": { ... },
     *   "has_condition_satisfied": false
     * }
     * ```
     *
     * Example input (complex filters):
     * ```json
     * {
     *   "filter_operator": "or",
     *   "filters": [
     *     { "action_name": "event1", ... },
     *     { "filter_operator": "and", "filters": [ ... ] }
     *   ]
     * }
     * ```
     *
     * @param secondaryTrigger JSONObject containing secondary triggered events and filter operators
     * @return Set of [EventNode]s representing the secondary triggered path
     */
    fun buildSecondaryTriggeredPath(secondaryTrigger: JSONObject): Set<EventNode> {
        sdkInstance.logger.log {
            "$tag buildSecondaryTriggeredPath() : trigger = $secondaryTrigger"
        }
        // No filter operator means a single event trigger
        if (!secondaryTrigger.has("filter_operator")) {
            sdkInstance.logger.log {
                "$tag buildSecondaryTriggeredPath() : trigger is of type event"
            }
            return setOf(
                EventNode(
                    secondaryTrigger.getString("action_name"),
                    secondaryTrigger.optJSONObject("attributes"),
                    EventTypeResolver.resolve(secondaryTrigger),
                    NodeType.SECONDARY,
                    secondaryTrigger.optBoolean("has_condition_satisfied", false),
                    LinkedHashSet()
                )
            )
        }

        val filterOperator = secondaryTrigger.getString("filter_operator")
        val filters = secondaryTrigger.getJSONArray("filters")
        sdkInstance.logger.log {
            "$tag buildSecondaryTriggeredPath() : filters = $filters, filterOperator = $filterOperator"
        }

        var pathNodes = mutableSetOf<EventNode>()

        for (i in 0 until filters.length()) {
            val filter = filters.getJSONObject(i)

            val nodes = buildSecondaryTriggeredPath(filter)

            // Any operator other than "or" is treated as "and". For "or", the roots of each branch
            // are joined side by side. For "and", the first non-empty branch becomes the roots and
            // each later branch is appended to the current leaves. So and[X, Y, Z] becomes the
            // chain X -> Y -> Z.
            if (filterOperator == "or") {
                pathNodes.addAll(nodes)
            } else if (pathNodes.isEmpty()) {
                pathNodes.addAll(nodes)
            } else {
                // Combine nested set with the current path with AND operator
                pathNodes = appendTwoPathsWithAndOperator(pathNodes, nodes).toMutableSet()
            }
        }

        sdkInstance.logger.log {
            "$tag buildSecondaryTriggeredPath() : path built $pathNodes"
        }

        return pathNodes
    }

    /**
     * Builds a set of [EventNode]s from a JSONObject representing primary triggered events.
     *
     * The method expects `primaryTrigger` to contain a "filters" array of filter objects.
     * All filter objects are converted into EventNode instances without any complex logic.
     *
     * Example input:
     * {
     *   "filters": [
     *     { "action_name": "event1", "attributes": {...}, "has_condition_satisfied": false, "executed": true },
     *     { "action_name": "event2", "attributes": {...}, "has_condition_satisfied": false, "executed": true },
     *     { "action_name": "event3", "attributes": {...}, "has_condition_satisfied": false, "executed": true }
     *   ]
     * }
     *
     * @param primaryTrigger JSONObject containing the primary triggered filters
     * @return Set of [EventNode]s representing the primary triggered path
     */
    fun buildPrimaryTriggeredPath(primaryTrigger: JSONObject): Set<EventNode> {
        sdkInstance.logger.log {
            "$tag buildPrimaryTriggeredPath() : trigger = $primaryTrigger"
        }

        val filters = primaryTrigger.getJSONArray("filters")

        // Every primary node starts as a leaf with an empty, mutable child set.
        // appendTwoPathsWithAndOperator relies on this when it adds children in place.
        return buildSet {
            for (i in 0 until filters.length()) {
                val filter = filters.getJSONObject(i)
                add(
                    EventNode(
                        filter.getString("action_name"),
                        filter.optJSONObject("attributes"),
                        EventTypeResolver.resolve(filter),
                        NodeType.PRIMARY,
                        filter.optBoolean("has_condition_satisfied", false),
                        LinkedHashSet()
                    )
                )
            }
        }
    }

    /**
     * Traverses the given nodes to find all last nodes (leaf nodes with no children).
     *
     * - Pushes the input nodes onto a stack for iterative traversal.
     * - Pops nodes from the stack to process them one by one.
     * - Nodes with children ([EventNode.e]) - the child nodes are pushed onto the stack, continuing the traversal.
     * - Leaf nodes (no children) are collected into [lastNodes].
     * - Continues until all nodes are processed.
     *
     * @param pathNodes The collection of EventNodes to traverse.
     * @return A set of nodes that are last nodes (leaf nodes with no children).
     */
    fun getLastNodesForPath(pathNodes: Set<EventNode>): Set<EventNode> {
        sdkInstance.logger.log {
            "$tag getLastNodesForPath() : pathNode size = ${pathNodes.size}"
        }
        // Stack to traverse nodes
        val stack = Stack<EventNode>()
        // Nodes shared by several parents are pushed once per parent. The result set keeps a
        // single entry for each such leaf.
        stack.addAll(pathNodes)

        // Set to store last nodes
        val lastNodes = mutableSetOf<EventNode>()

        while (stack.isNotEmpty()) {
            val currentNode = stack.pop()

            // If no children, this is a last node
            if (currentNode.e().isEmpty()) {
                lastNodes.add(currentNode)
            } else {
                // Otherwise, continue traversing children
                stack.addAll(currentNode.e())
            }
        }

        sdkInstance.logger.log {
            "$tag getLastNodesForPath() : last size = ${lastNodes.size}"
        }

        return lastNodes
    }

    /**
     * Appends the second path to the first path by linking
     * all last nodes of the first path to the first nodes of the second path.
     *
     * If either path is empty, the other path is returned as is.
     *
     * @param pathNodes1 The nodes of the first path.
     * @param pathNodes2 The nodes of the second path to append.
     * @return A set of nodes representing the combined path.
     */
    fun appendTwoPathsWithAndOperator(
        pathNodes1: Set<EventNode>,
        pathNodes2: Set<EventNode>,
    ): Set<EventNode> {

        sdkInstance.logger.log {
            "$tag appendTwoPathsWithAndOperator() : "
        }

        // If the second path is empty, return the first path as is
        if (pathNodes2.isEmpty()) {
            sdkInstance.logger.log {
                "$tag appendTwoPathsWithAndOperator() : second path is empty"
            }
            return pathNodes1
        }

        // If the first path is empty, return the second path as is
        if (pathNodes1.isEmpty()) {
            sdkInstance.logger.log {
                "$tag appendTwoPathsWithAndOperator() : first path is empty"
            }
            return pathNodes2
        }

        // Find the last nodes of the first path
        val lastFirstPaths = getLastNodesForPath(pathNodes1)

        // Link each last node of the first path to the first nodes of the second path
        for (lastNode in lastFirstPaths) {
            for (firstSecondNode in pathNodes2) {
                lastNode.e().add(firstSecondNode)
            }
        }

        // Returns the same set it was given, with its leaf nodes changed in place: every leaf gets
        // every root of the second path added as a child. The second path's nodes are shared, not
        // copied, so after several appends the result is a graph where one node can hang under
        // many parents. Every traversal below may therefore visit such a node more than once.
        return pathNodes1
    }

    /**
     * Builds a trigger wait time JSON object from a wait time in milliseconds.
     *
     * The wait time is converted from milliseconds to seconds.
     *
     * @param millis The wait time in milliseconds.
     * @return A JSONObject containing:
     *         - "wait_period": the wait time in seconds (Long)
     *         - "unit": always "seconds" (String)
     */
    fun buildTriggerWaitTime(millis: Long): JSONObject {
        return JSONObject()
            .put("wait_period", millis / 1000)
            .put("unit", "seconds")
    }


    /**
     * Marks primary event nodes in the campaign path nodes that match the given event.
     *
     * For each node matching the event, [EventNode.g] is called with `true`.
     *
     * @param campaignPathNodes The campaign path nodes represented for the campaign path.
     * @param event The event to match against the primary event nodes.
     * @return `true` if any primary event node was marked, otherwise `false`.
     */
    fun markMatchingPrimaryNodesForEvent(
        campaignPathNodes: Set<EventNode>,
        event: EnrichedEvent,
    ): Boolean {

        sdkInstance.logger.log {
            "$tag markMatchingPrimaryNodesForEvent() : event = $event"
        }
        var isNodeMarked = false
        // Only the top-level set is scanned, since primary nodes exist only as roots. A node that
        // is already marked stays marked, and a node that does not match is left unchanged.
        for (node in campaignPathNodes) {
            if (node.f() == NodeType.PRIMARY
                && eventMatcher.matches(event, node.b(), node.a())
            ) {
                sdkInstance.logger.log {
                    "$tag markMatchingPrimaryNodesForEvent() : node matched"
                }
                node.g(true)
                isNodeMarked = true
            }
        }

        sdkInstance.logger.log {
            "$tag markMatchingPrimaryNodesForEvent() : isNodeMarked = $isNodeMarked"
        }

        return isNodeMarked
    }


    /**
     * Marks matching secondary nodes in the campaign path for a given event.
     *
     * It traverses nodes starting from primary and then secondary nodes.
     * If a secondary node is not already marked, its event name and attributes
     * are matched against the event, and [EventNode] is updated accordingly.
     *
     * Traversal continues to child nodes until all secondary nodes are processed.
     *
     * @param campaignPathNodes The root set of EventNodes representing the campaign path.
     * @param event The event to match against secondary nodes.
     * @return `true` if any node was updated, `false` otherwise.
     */
    fun markMatchingSecondaryNodesForEvent(
        campaignPathNodes: Set<EventNode>,
        event: EnrichedEvent,
    ): Boolean {
        sdkInstance.logger.log {
            "$tag markMatchingSecondaryNodesForEvent() : event = $event"
        }
        if (campaignPathNodes.isEmpty()) {
            sdkInstance.logger.log {
                "$tag markMatchingSecondaryNodesForEvent() : returning node is empty"
            }
            return false
        }

        // Stack to traverse all nodes
        val stack = Stack<EventNode>()
        stack.addAll(campaignPathNodes)

        var isNodeMarked = false

        while (stack.isNotEmpty()) {
            val node = stack.pop()

            when (node.f()) {
                NodeType.PRIMARY -> {
                    // Secondary nodes count only after a primary event, so branches under an
                    // unmarked primary node are not searched.
                    if (!node.d()) {
                        sdkInstance.logger.log {
                            "$tag markMatchingSecondaryNodesForEvent() : primary node not marked, checking for other primary node if any"
                        }
                        continue
                    }
                    stack.addAll(node.e())
                    sdkInstance.logger.log {
                        "$tag markMatchingSecondaryNodesForEvent() : calling for next nodes"
                    }
                }
                NodeType.SECONDARY -> {
                    // An already-marked node is not matched again, but its children are still
                    // pushed whether or not it matched. So a later step can be marked before an
                    // earlier one. doesPathExistForCampaign is what enforces the order. For a
                    // HAS_NOT_EXECUTED node, being marked records that the event did happen.
                    if (!node.d() && eventMatcher.matches(
                            event,
                            node.b(),
                            node.a()
                        )
                    ) {
                        // Mark node as matched
                        node.g(true)
                        isNodeMarked = true
                        sdkInstance.logger.log {
                            "$tag markMatchingSecondaryNodesForEvent() : nodes matched"
                        }
                    }

                    sdkInstance.logger.log {
                        "$tag markMatchingSecondaryNodesForEvent() : calling for next nodes"
                    }
                    stack.addAll(node.e())
                }
            }
        }

        sdkInstance.logger.log {
            "$tag markMatchingSecondaryNodesForEvent() : isNodeMarked = $isNodeMarked"
        }

        return isNodeMarked
    }

    /**
     * Resets the given campaign path nodes to their initial state.
     *
     * All nodes are marked as non-matching.
     *
     * @param eventNodes The set of campaign nodes to reset.
     */
    fun resetCampaignNodes(eventNodes: Set<EventNode>) {
        sdkInstance.logger.log {
            "$tag resetCampaignNodes() : "
        }
        val stack = Stack<EventNode>()
        stack.addAll(eventNodes)

        while (stack.isNotEmpty()) {
            val currentNode = stack.pop()
            // Shared nodes may be reset more than once. This does no harm, because the reset only
            // sets the flag to false.
            currentNode.g(false)

            stack.addAll(currentNode.e())
        }
    }

    /**
     * Checks whether a matched path exists in the campaign path for the given trigger point.
     *
     * Traversal rules per node type:
     * - Primary nodes are followed only when matched.
     * - Secondary nodes of type [ExecutionStatus.HAS_EXECUTED] are followed only when matched.
     * - Secondary nodes of type [ExecutionStatus.HAS_NOT_EXECUTED] are followed only when not matched
     *   and the trigger point is [TriggerPoint.SCHEDULED_JOB].
     * - Reaching a followed node with no next nodes means a path exists.
     *
     * @param triggerPoint The trigger point.
     * @param campaignPaths The starting campaign path nodes.
     * @return `true` if a matched path exists, else `false`.
     */
    fun doesPathExistForCampaign(
        triggerPoint: TriggerPoint,
        campaignPaths: Set<EventNode>,
    ): Boolean {
        sdkInstance.logger.log {
            "$tag doesPathExistForCampaign() : triggerPoint = $triggerPoint"
        }
        val stack = Stack<EventNode>()
        stack.addAll(campaignPaths)

        while (stack.isNotEmpty()) {
            val currentNode = stack.pop()
            when (currentNode.f()) {
                NodeType.PRIMARY -> {
                    sdkInstance.logger.log {
                        "$tag doesPathExistForCampaign() : processing primary node"
                    }
                    if (!currentNode.d()) {
                        sdkInstance.logger.log {
                            "$tag doesPathExistForCampaign() : node not matched, continue with next primary node"
                        }
                        continue
                    }
                    sdkInstance.logger.log {
                        "$tag doesPathExistForCampaign() : node matched, checking for next nodes"
                    }
                    if (currentNode.e().isEmpty()) {
                        sdkInstance.logger.log {
                            "$tag doesPathExistForCampaign() : path found with primary events only"
                        }
                        // A matched primary node with no children means the campaign has no
                        // secondary condition, so the primary event alone completes the path.
                        return true // Path exists if no more nodes to traverse for primary event
                    }

                    stack.addAll(currentNode.e())
                }

                NodeType.SECONDARY -> {
                    sdkInstance.logger.log {
                        "$tag doesPathExistForCampaign() : processing secondary node"
                    }
                    // Each branch ends at the first node that fails its rule. Other branches left
                    // on the stack are still tried, so any one complete route from a root to a
                    // leaf gives true.
                    when (currentNode.c()) {
                        ExecutionStatus.HAS_EXECUTED -> {
                            sdkInstance.logger.log {
                                "$tag doesPathExistForCampaign() : eventType hasExecuted"
                            }
                            if (!currentNode.d()) {
                                sdkInstance.logger.log {
                                    "$tag doesPathExistForCampaign() : node not matched checking for other path"
                                }
                                continue
                            }

                            sdkInstance.logger.log {
                                "$tag doesPathExistForCampaign() : node matched, checking for next nodes"
                            }
                            if (currentNode.e().isEmpty()) {
                                sdkInstance.logger.log {
                                    "$tag doesPathExistForCampaign() : path found for secondary events"
                                }
                                return true
                            }

                            stack.addAll(currentNode.e())
                        }

                        ExecutionStatus.HAS_NOT_EXECUTED -> {
                            sdkInstance.logger.log {
                                "$tag doesPathExistForCampaign() : eventType hasNotExecuted"
                            }

                            // A marked HAS_NOT_EXECUTED node means the event it excludes did
                            // occur, so this route is closed.
                            if (currentNode.d()) {
                                sdkInstance.logger.log {
                                    "$tag doesPathExistForCampaign() : node matched, checking for other path if any"
                                }
                                continue
                            }

                            // The absence of an event can only be confirmed when the scheduled job
                            // runs. At any other trigger point, an unmarked HAS_NOT_EXECUTED node
                            // stops this route without failing the others.
                            if (triggerPoint == TriggerPoint.SCHEDULED_JOB) {
                                sdkInstance.logger.log {
                                    "$tag doesPathExistForCampaign() : proceeding with next nodes as trigger point is scheduled job"
                                }
                                if (currentNode.e().isEmpty()) {
                                    sdkInstance.logger.log {
                                        "$tag doesPathExistForCampaign() : path found for secondary events"
                                    }
                                    return true
                                }

                                stack.addAll(currentNode.e())
                            }
                        }
                    }
                }
            }
        }

        sdkInstance.logger.log {
            "$tag doesPathExistForCampaign() : no path exist"
        }
        return false
    }

    /**
     * Resets the primary nodes that do not match the given event.
     *
     * If a primary node does not match the event, [EventNode.g] is called with `false`
     * to reset its state.
     *
     * @param campaignPathNodes The set of campaign path nodes.
     * @param event The event to check against primary nodes.
     */
    fun resetNonMatchingPrimaryEvent(campaignPathNodes: Set<EventNode>, event: EnrichedEvent) {
        sdkInstance.logger.log {
            "$tag resetNonMatchingPrimaryEvent() : event = $event"
        }
        for(node in campaignPathNodes) {
            // This unmarks primary nodes that do not match the event. Nodes that do match keep
            // their current mark, and secondary marks are left as they are.
            if (node.f() == NodeType.PRIMARY
                && !eventMatcher.matches(event, node.b(), node.a())) {
                sdkInstance.logger.log {
                    "$tag resetNonMatchingPrimaryEvent() : node matched"
                }
                node.g(false)
            }
        }
    }

    /**
     * Searches the campaign path for HAS_NOT executed node in the campaign path traversal
     *
     * Traversal continues until all nodes are checked or a HAS_NOT event type is found.
     * @param campaignPathNodes Set of campaign path nodes to check
     * @return true if HAS_NOT event type is found, false otherwise
     */
    fun doesContainHasNotEvent(campaignPathNodes: Set<EventNode>): Boolean {
        sdkInstance.logger.log {
            "$tag doesContainHasNotEvent() : "
        }
        if (campaignPathNodes.isEmpty()) {
            sdkInstance.logger.log {
                "$tag doesContainHasNotEvent() : no nodes available, returning false"
            }
            return false
        }

        val stack = Stack<EventNode>()
        stack.addAll(campaignPathNodes)

        while (stack.isNotEmpty()) {
            val current = stack.pop()
            // Checks primary and secondary nodes alike and stops at the first HAS_NOT_EXECUTED
            // node found.
            if (current.c() == ExecutionStatus.HAS_NOT_EXECUTED) {
                sdkInstance.logger.log {
                    "$tag doesContainHasNotEvent() : event type hasNot, returning true"
                }
                return true
            }

            val children = current.e()
            stack.addAll(children)
        }
        sdkInstance.logger.log {
            "$tag doesContainHasNotEvent() : no hasNot event found"
        }
        return false
    }

}
