package unnamed

import android.os.Build
import android.view.RenderNode
import androidx.annotation.RequiresApi

object RenderNodeCleaner {
    
    /**
     * Loại bỏ nội dung hiển thị (display list) của RenderNode.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun discardRenderNode(renderNode: RenderNode) {
        renderNode.discardDisplayList()
    }
}
