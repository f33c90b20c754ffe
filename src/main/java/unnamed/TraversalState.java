/*
 * Holds the state of one traversal over a graph: a caller-supplied mask plus visited and on-stack
 * flags sized to graph.size, all of which start false.
 */
package unnamed;

public final class TraversalState {
    public final Graph graph;
    public final boolean[] mask;
    public final boolean[] visited;
    public final boolean[] onStack;

    public TraversalState(Graph graph, boolean[] mask) {
        this.graph = graph;
        this.mask = mask;
        this.visited = new boolean[graph.size];
        this.onStack = new boolean[graph.size];
    }
}
