/*
 * Describes a vector image (sizes, viewport, a root group tree, tint and auto-mirroring) and
 * assembles it through the single-use VectorImageBuilder. The builder keeps a stack of open groups
 * with rootGroup at the bottom. pushGroup opens a group, addPath appends to the group on top,
 * popGroup converts the top group to a VectorGroup and adds it to the group below, and build
 * closes every remaining group before wrapping the root. For example, pushGroup("a"), addPath(p),
 * build() leaves root holding group a, which holds p. Equality and hashing cover all nine
 * properties.
 */
package unnamed

import java.util.ArrayList

class VectorImage internal constructor(
    val name: String,
    val defaultWidth: Float,
    val defaultHeight: Float,
    val viewportWidth: Float,
    val viewportHeight: Float,
    val root: VectorGroup,
    val tintColor: Long,
    val tintBlendMode: Int,
    val autoMirror: Boolean
) {

    /**
     * Name defaults to empty, tint and blend mode to the ColorScheme and BlendModeValue defaults,
     * and autoMirror to false; the sizes have no default.
     */
    class VectorImageBuilder constructor(
        private val name: String = "",
        private val defaultWidth: Float,

        private val defaultHeight: Float,

        private val viewportWidth: Float,

        private val viewportHeight: Float,

        private val tintColor: Long = ColorScheme.defaultTintColor(),

        private val tintBlendMode: Int = BlendModeValue.defaultTintBlendMode(),

        private val autoMirror: Boolean = false
    ) {
        /**
         * Set only at the end of build; every public method checks it first and throws
         * IllegalStateException once it is true. If the VectorImage constructor throws, it stays
         * false.
         */
        private var built = false
        /**
         * Holds the open groups, innermost on top; rootGroup stays at the bottom because build
         * stops popping at one entry.
         */
        private val nodeStack = ArrayList<Any>()
        private val rootGroup: GroupBuilderNode = GroupBuilderNode()

        /**
         * Transform and clip values are fixed when the group is pushed; only children grows,
         * collecting paths and finished subgroups until the group is popped.
         */
        class GroupBuilderNode internal constructor(
            val name: String = "",
            val rotation: Float = 0.0f,
            val pivotX: Float = 0.0f,
            val pivotY: Float = 0.0f,
            val scaleX: Float = 1.0f,
            val scaleY: Float = 1.0f,
            val translateX: Float = 0.0f,
            val translateY: Float = 0.0f,
            val clipPathData: List<PathNode> = VectorDefaults.emptyPathData(),
            val children: MutableList<Any> = ArrayList()
        )

        /**
         * Pushing the root here lets addPath work before any pushGroup, adding straight to the
         * root.
         */
        init {
            NodeStackUtils.push(nodeStack, rootGroup)
        }

        /**
         * Pushes a new group, built from the given values, onto the group stack.
         *
         * @see popGroup
         */
        fun pushGroup(
            name: String = "",
            rotation: Float = 0.0f,
            pivotX: Float = 0.0f,
            pivotY: Float = 0.0f,
            scaleX: Float = 1.0f,
            scaleY: Float = 1.0f,
            translateX: Float = 0.0f,
            translateY: Float = 0.0f,
            clipPathData: List<PathNode> = VectorDefaults.emptyPathData()
        ): VectorImageBuilder {
            ensureNotBuilt()
            NodeStackUtils.push(
                nodeStack,
                GroupBuilderNode(
                    name, rotation, pivotX, pivotY, scaleX, scaleY, translateX, translateY, clipPathData
                )
            )
            return this
        }

        /**
         * Adds a path node to the current group.
         *
         * @see VectorPathNode
         * @see Brush
         */
        fun addPath(
            pathData: List<PathNode>,
            fillType: Int = VectorDefaults.defaultFillType(),
            name: String = "",
            fill: Brush? = null,
            fillAlpha: Float = 1.0f,
            stroke: Brush? = null,
            strokeAlpha: Float = 1.0f,
            strokeLineWidth: Float = 0.0f,
            strokeLineCap: Int = VectorDefaults.defaultStrokeLineCap(),
            strokeLineJoin: Int = VectorDefaults.defaultStrokeLineJoin(),
            strokeLineMiter: Float = 4.0f,
            trimPathStart: Float = 0.0f,
            trimPathEnd: Float = 1.0f,
            trimPathOffset: Float = 0.0f
        ): VectorImageBuilder {
            ensureNotBuilt()
            // Goes to whichever group is on top, so the order of pushGroup and popGroup calls
            // decides the nesting.
            peekGroup().children.add(
                      VectorPathNode(
                          name,
                          pathData,
                          fillType,
                          fill,
                          fillAlpha,
                          stroke,
                          strokeAlpha,
                          strokeLineWidth,
                          strokeLineCap,
                          strokeLineJoin,
                          strokeLineMiter,
                          trimPathStart,
                          trimPathEnd,
                          trimPathOffset
                      )
                  )
            return this
        }

        /**
         * Pops the current group and adds it to its parent group.
         *
         * @see pushGroup
         */
        fun popGroup(): VectorImageBuilder {
            ensureNotBuilt()
            // The popped group is converted now, so later addPath calls go to its parent instead.
            val group = NodeStackUtils.pop(nodeStack) as GroupBuilderNode
            peekGroup().children.add(toVectorGroup(group))
            return this
        }

        private fun peekGroup(): GroupBuilderNode {
            return NodeStackUtils.peek(nodeStack) as GroupBuilderNode
        }

        /**
         * Passes the group's own children list along with its other values.
         */
        private fun toVectorGroup(group: GroupBuilderNode): VectorGroup {
            return VectorGroup(
                      group.name,
                      group.rotation,
                      group.pivotX,
                      group.pivotY,
                      group.scaleX,
                      group.scaleY,
                      group.translateX,
                      group.translateY,
                      group.clipPathData,
                      group.children
                  )
        }

        /**
         * Closes all open groups and creates the image. The builder can't be used afterwards.
         *
         * @return a new VectorImage instance
         */
        fun build(): VectorImage {
            ensureNotBuilt()
            // Closes groups the caller left open, innermost first, so unbalanced pushGroup calls
            // still nest as if popped; the root is never popped.
            while (nodeStack.size > 1) {
                popGroup()
            }
            val vector = VectorImage(
                      name,
                      defaultWidth,
                      defaultHeight,
                      viewportWidth,
                      viewportHeight,
                      toVectorGroup(rootGroup),
                      tintColor,
                      tintBlendMode,
                      autoMirror
                  )

            built = true
            return vector
        }

        private fun ensureNotBuilt() {
            check(!built) { "ImageVector.Builder is single use, create a new instance to create a new ImageVector" }
        }
    }

    /**
     * Compares every property. The default width and height, tint and blend mode go through their
     * helper isEqual; the rest use ==.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is VectorImage)
            return false

        if (name != other.name) return false
        if (!FloatUtils.isEqual(defaultWidth, other.defaultWidth)) return false
        if (!FloatUtils.isEqual(defaultHeight, other.defaultHeight)) return false
        if (viewportWidth != other.viewportWidth) return false
        if (viewportHeight != other.viewportHeight) return false
        if (root != other.root) return false
        if (!ColorScheme.isEqual(tintColor, other.tintColor)) return false
        if (!BlendModeValue.isEqual(tintBlendMode, other.tintBlendMode)) return false
        if (autoMirror != other.autoMirror) return false

        return true
    }

    /**
     * Combines the same nine properties with the usual 31 * result + h step; each helper hashOf
     * must agree with its isEqual so that equal images hash alike.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + FloatUtils.hashOf(defaultWidth)
        result = 31 * result + FloatUtils.hashOf(defaultHeight)
        result = 31 * result + viewportWidth.toBits()
        result = 31 * result + viewportHeight.toBits()
        result = 31 * result + root.hashCode()
        result = 31 * result + ColorScheme.hashOf(tintColor)
        result = 31 * result + BlendModeValue.hashOf(tintBlendMode)
        result = 31 * result + autoMirror.hashCode()
        return result
    }

    companion object
}
