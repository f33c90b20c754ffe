/*
 * Indexes campaign paths by node. addCacheForCampaignPath walks every EventNode of a path, records
 * the path's c() value under each PRIMARY or SECONDARY node's b() value, and stores the path.
 * removeCampaignFromCache removes an id from both indexes and from campaignPaths. Neither method
 * touches cacheValid, campaignIds or evaluatedCampaigns.
 */
package unnamed

import com.moengage.trigger.evaluator.internal.models.CampaignPathInfo
import com.moengage.trigger.evaluator.internal.models.EventNode
import java.util.Stack

internal class CampaignCache(
    private val sdkInstance: SdkInstance,
    val campaignEvaluationListener: CampaignEvaluationListener
) {

    private val tag = "TriggerEvaluator_1.1.0_CampaignModuleCache"

    var cacheValid: Boolean = false

    val primaryNodes = mutableMapOf<String, MutableSet<String>>()
    val secondaryNodes = mutableMapOf<String, MutableSet<String>>()
    val campaignPaths = mutableMapOf<String, CampaignPathInfo>()
    val campaignIds = mutableSetOf<String>()

    val evaluatedCampaigns = mutableMapOf<String, Any>()

    fun addCacheForCampaignPath(campaignPathInfo: CampaignPathInfo) {
        sdkInstance.logger.log {
            "$tag addCacheForCampaignPath() : ${campaignPathInfo.c()}"
        }

        // An explicit stack gives a depth-first walk over the e() children without recursion.
        val stack = Stack<EventNode>()

        stack.addAll(campaignPathInfo.e())

        while (stack.isNotEmpty()) {
            val node = stack.pop()

            when (node.f()) {
                NodeType.PRIMARY -> {
                    // Using a set means adding the same path twice records its value only once
                    // under each node.
                    val set = primaryNodes[node.b()] ?: mutableSetOf()
                    set.add(campaignPathInfo.c())
                    primaryNodes[node.b()] = set
                }

                NodeType.SECONDARY -> {
                    val set = secondaryNodes[node.b()] ?: mutableSetOf()
                    set.add(campaignPathInfo.c())
                    secondaryNodes[node.b()] = set
                }

                else -> {
                    // do nothing
                }
            }

            // Children are pushed for every node, so a node of another type is skipped but its
            // subtree is still indexed.
            stack.addAll(node.e())
        }

        campaignPaths[campaignPathInfo.c()] = campaignPathInfo
    }

    fun removeCampaignFromCache(campaignId: String) {
        sdkInstance.logger.log {
            "$tag removeCampaignFromCache() : $campaignId"
        }

        // Sets emptied here stay in the maps as keys with no values.
        primaryNodes.forEach {
            it.value.remove(campaignId)
        }

        secondaryNodes.forEach {
            it.value.remove(campaignId)
        }

        campaignPaths.remove(campaignId)
    }
}
