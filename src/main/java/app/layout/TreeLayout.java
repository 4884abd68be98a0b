/*
 * Lays out the entries of a tree model on a grid in two phases that share state in fields.
 * buildLayout measures each entry's upper and lower member trees into Extent records. It then
 * sizes a Grid with one lane per leaf member, two border lanes per entry and a separator lane
 * between entries, fixes lane offsets and sizes, and gives every leaf node under each entry's
 * group node a column and row span. The spans and a grid copy are published on the graph under
 * Grid.SAVED_SPANS and Grid.SAVED_CELLS, keeping the earlier values. release must follow on the
 * same instance: it turns solved lane sizes into member widths and heights, restores those
 * properties and relocks unlocked group nodes.
 */
package app.layout;

import app.geom.Insets;
import app.graph.Attribute;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.MapAttribute;
import app.graph.ListCell;
import app.graph.PointList;
import app.layout.grid.Grid;
import app.layout.grid.GridColumn;
import app.layout.grid.GridRow;
import app.layout.grid.GridSpan;
import app.table.Graph;
import app.table.LayoutNode;
import app.tree.model.GraphAdapter;
import app.util.Ints;
import app.util.Maps;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * TreeLayout lays out the entries of a tree model on a grid and derives the
 * sizes of the entries' members from the grid lanes assigned to them.
 * Consecutive entries are separated by extra grid lanes.
 */
public class TreeLayout {
    public TreeLayout() {
        // Ends are aligned and entries kept at least 30 units apart by default; sorting and
        // horizontal placement start off.
        _alignEnds = true;
        _spacing = 30.0D;
    }

    // properties

    /**
     * GetSortSiblings returns the boolean data controlling the ordering of
     * entries. See SetSortSiblings for details.
     */
    public boolean getSortSiblings() {
        return _sortSiblings;
    }

    /**
     * SetSortSiblings controls whether the entries are sorted before they are
     * measured (off by default).
     */
    public void setSortSiblings(boolean value) {
        _sortSiblings = value;
    }

    /**
     * Returns the minimum spacing used to separate entries.
     */
    public double getSpacing() {
        return _spacing;
    }

    /**
     * Sets the minimum spacing to apply between entries.
     */
    public void setSpacing(double value) {
        _spacing = value;
    }

    /**
     * Horizontal indicates whether the horizontal flag is set. See
     * SetHorizontal for details.
     */
    public boolean getHorizontal() {
        return _horizontal;
    }

    /**
     * SetHorizontal controls the orientation in which the entries are placed
     * on the grid.
     */
    public void setHorizontal(boolean value) {
        _horizontal = value;
    }

    /**
     * AlignEnds indicates whether the alignEnds flag is set. See SetAlignEnds
     * for details.
     */
    public boolean getAlignEnds() {
        return _alignEnds;
    }

    /**
     * SetAlignEnds controls whether a member's lane is sized by its depth
     * rather than by its length. It is on by default.
     */
    public void setAlignEnds(boolean value) {
        _alignEnds = value;
    }

    /**
     * applyLayout unlocks the locked group nodes and then builds the grid
     * layout for the given graph.
     */
    public void applyLayout(Graph graph) {
        // Unlocking comes first because the set it records is what lockChildren relocks after
        // release.
        unlockCells(graph);
        buildLayout(graph);
    }

    /**
     * unlockCells unlocks every locked GroupNode among the graph's branches
     * and remembers it, so that lockChildren can lock it again afterwards.
     */
    public void unlockCells(Graph graph) {
        // Replaced on each call, so lockChildren relocks only the group nodes recorded by the
        // latest call.
        _lockedCells = new HashSet();
        GraphAdapter adapter = graph.getAdapter();
        // Walks only the nodes the adapter yields for a null parent; group nodes nested below them
        // are not visited here.
        for (NodeCursor I = adapter.cursorOf(null); I.isValid(); I.next()) {
            Node node = I.current();
            if (adapter.isGroupNode(node)) {
                LayoutNode state = getCellState(graph, node);
                // Only layout nodes that are GroupNode instances can be locked, so other
                // group-node states are skipped.
                if (state instanceof GroupNode) {
                    GroupNode cell = (GroupNode) state;
                    if (cell.isLocked()) {
                        cell.setLocked(false);
                        _lockedCells.add(cell);
                    }
                }
            }
        }
    }

    /**
     * buildLayout partitions the graph into a layout model and places all
     * entries on the grid. The properties of this layout are set with the
     * accessor methods.
     */
    public void buildLayout(Graph graph) {
        // A null model means nothing is placed and _model stays null, so finishLayout later does
        // nothing; lockChildren still relocks what unlockCells unlocked.
        _model = TreeModel.of(graph);
        if (_model == null) {
            return;
        }
        placeNodes(graph);
    }

    private void placeNodes(Graph graph) {
        // The graph's span map is filled below and handed back through setNodeSpans in
        // applyPositions.
        _nodeSpans = graph.nodeSpans();
        _memberLanes = new HashMap();
        _upperExtents = new HashMap();
        _lowerExtents = new HashMap();
        HashMap positions = new HashMap();
        // Vertical placement stacks entries along rows, so every entry shares the columns;
        // horizontal placement swaps the two roles.
        boolean do_rows = !getHorizontal();
        // The two extents become lane counts on the row and column axes: summed on the stacking
        // axis, maximised on the shared one. next is the opening lane index of the next entry.
        int entry_count = 0;
        int next_inner_extent = 0;
        int next_outer_extent = 0;
        int next = 0;
        double prev_extent = 0.0;
        double post_extent = 0.0;
        // A copy, so sorting leaves the model's order alone; this order only decides lane
        // positions, while the placing loop below walks entries in TreeOrder.
        ArrayList entries = new ArrayList(_model.entries());
        if (_sortSiblings) {
            Collections.sort(entries, new SiblingOrder(do_rows, _model, graph));
        }
        for (Iterator I = entries.iterator(); I.hasNext();) {
            TreeEntry entry = (TreeEntry) I.next();
            Extent upper_extent = new Extent();
            // Measuring needs no bounds, so these segments get null; the placing loop builds new
            // ones with the root's bounds.
            Segment edge_segment = new EdgeSet(null, upper_extent);
            measureAll(entry.columns(), edge_segment, upper_extent);
            _upperExtents.put(entry, upper_extent);
            Extent lower_extent = new Extent();
            Segment node_segment = new NodeSet(null, lower_extent);
            measureAll(entry.rows(), node_segment, lower_extent);
            _lowerExtents.put(entry, lower_extent);
            // Needs both extents, so it follows both measureAll calls: each side's lead is the
            // entry's leading inset on that side plus the other side's deepest leading depth.
            upper_extent.lead = edge_segment.leading(entry.size()) + lower_extent.maxX;
            lower_extent.lead = node_segment.leading(entry.size()) + upper_extent.maxX;
            entry_count++;
            Extent primary_extent;
            Segment primary_model;
            if (do_rows) {
                // Shared axis: the column count is the largest upper leaf count of any entry.
                if (next_outer_extent < upper_extent.nodes.size()) {
                    next_outer_extent = upper_extent.nodes.size();
                }
                // Stacking axis: lower leaf counts add up, one lane per leaf.
                next_inner_extent += lower_extent.nodes.size();
                primary_extent = lower_extent;
                primary_model = edge_segment;
            }
            else {
                if (next_inner_extent < lower_extent.nodes.size()) {
                    next_inner_extent = lower_extent.nodes.size();
                }
                next_outer_extent += upper_extent.nodes.size();
                primary_extent = upper_extent;
                primary_model = node_segment;
            }
            // The stored index is the entry's opening border lane on the stacking axis.
            positions.put(entry, new Integer(next));
            // Each entry takes its leaf lanes plus opening and closing border lanes and one
            // separator. With leaf counts 2 and 3 the entries open at lanes 0 and 5; the first
            // uses lanes 0 to 3, with lane 4 separating them.
            next += primary_extent.nodes.size() + 3;
            Insets ns = entry.size();
            // The largest leading and trailing needs over all entries become the fixed minimums of
            // the two outer lanes of the shared axis.
            if (prev_extent < primary_extent.maxX + primary_model.leading(ns)) {
                prev_extent = primary_extent.maxX + primary_model.leading(ns);
            }
            if (post_extent < primary_extent.maxY + primary_model.trailing(ns)) {
                post_extent = primary_extent.maxY + primary_model.trailing(ns);
            }
        }
        // The last entry has no separator after it, hence three per entry minus one. For counts 2
        // and 3 that gives 5 + 6 - 1 = 10 rows, indexes 0 to 9, the second entry closing on row 9.
        if (do_rows) {
            _grid = new Grid(next_outer_extent + 2, next_inner_extent + 3 * entry_count
                    - 1);
            GridColumn first_column = _grid.column(0);
            first_column.setMinimum(prev_extent);
            first_column.setFixed(true);
            GridColumn last_column = _grid.column(next_outer_extent + 1);
            last_column.setMinimum(post_extent);
            last_column.setFixed(true);
        }
        else {
            _grid = new Grid(next_outer_extent + 3 * entry_count - 1,
                    next_inner_extent + 2);
            GridRow first_row = _grid.row(0);
            first_row.setMinimum(prev_extent);
            first_row.setFixed(true);
            GridRow last_row = _grid.row(next_inner_extent + 1);
            last_row.setMinimum(post_extent);
            last_row.setFixed(true);
        }
        // Entries are placed in TreeOrder, while their lane indexes still come from positions.
        ArrayList ordered_entries = new ArrayList(_model.entries());
        TreeOrder tree_order = new TreeOrder(this, do_rows);
        Ints.sort(ordered_entries, tree_order);
        for (Iterator J = ordered_entries.iterator(); J.hasNext();) {
            TreeEntry entry = (TreeEntry) J.next();
            int entry_number = (Integer) positions.get(entry);
            // Every entry but the one at lane 0 gets the separator just before its opening lane
            // sized at least to the spacing.
            if (entry_number > 0) {
                if (do_rows) {
                    _grid.row(entry_number - 1).setMinimum(getSpacing());
                }
                else {
                    _grid.column(entry_number - 1).setMinimum(getSpacing());
                }
            }
            // The leaves under the entry's group node, collected depth-first, are the nodes that
            // receive spans below.
            Node root = _model.groupNodeOf(entry);
            ArrayList leaves = new ArrayList();
            collectLeaves(GraphAdapter.forGraph(graph), root, leaves);
            LayoutNode root_state = graph.getLayoutNode(root);
            // Both segments get a new rectangle holding the root's current position and size from
            // its layout node.
            Rectangle2D.Double bounds = new Rectangle2D.Double(
                    root_state.getX(), root_state.getY(), root_state.getWidth(),
                    root_state.getHeight());
            Extent upper_extent = (Extent) _upperExtents.get(entry);
            Extent lower_extent = (Extent) _lowerExtents.get(entry);
            // Each placing pass hands out leaves in list order, so they are sorted with EdgeOrder
            // before the column pass and with NodeOrder before the row pass.
            Ints.sort(leaves, new EdgeOrder(this, graph));
            HashMap fixed_columns = new HashMap();
            EdgeSet column_net = new EdgeSet(bounds, upper_extent);
            if (do_rows) {
                // In both orientations, upper members go to columns and lower members go to rows.
                // Only the side that is chained and the side placed at the entry's position swap.
                // placeNodeTree and placeEdgeTree rely on this when they cast the lanes stored in
                // _memberLanes.
                ColumnLanes columns = new ColumnLanes(_grid);
                // The chained side starts at lane 0, with a lead of the entry's top inset plus the
                // lower side's deepest leading depth.
                placeChain(column_net, columns, entry.size().top + lower_extent.maxX,
                        leaves, fixed_columns, graph);
            }
            else {
                ColumnLanes columns = new ColumnLanes(_grid);
                placeNode(column_net, columns, entry, entry_number, leaves, lower_extent,
                        fixed_columns, graph);
            }
            Ints.sort(leaves, new NodeOrder(this, graph));
            HashMap fixed_rows = new HashMap();
            NodeSet row_net = new NodeSet(bounds, lower_extent);
            if (do_rows) {
                RowLanes rows = new RowLanes(_grid);
                placeNode(row_net, rows, entry, entry_number, leaves, upper_extent,
                        fixed_rows, graph);
            }
            else {
                RowLanes rows = new RowLanes(_grid);
                placeChain(row_net, rows, entry.size().left + upper_extent.maxX,
                        leaves, fixed_rows, graph);
            }
            if (do_rows) {
                // The group node spans every column up to the last shared one and its own rows
                // from the opening to the closing border lane.
                _nodeSpans.put(root, _grid.span(0, entry_number, next_outer_extent + 1,
                        entry_number + lower_extent.nodes.size() + 1));
            }
            else {
                _nodeSpans.put(root, _grid.span(entry_number, 0, entry_number
                        + upper_extent.nodes.size() + 1, next_inner_extent + 1));
            }
            // Each leaf's column and row come from the maps the two passes filled while assigning
            // leaves to member lanes.
            for (Iterator K = leaves.iterator(); K.hasNext();) {
                Node leaf = (Node) K.next();
                _nodeSpans.put(leaf, _grid.span((GridColumn) fixed_columns.get(leaf),
                        (GridRow) fixed_rows.get(leaf)));
            }
        }
        // stretch the separating lane between two entries over the gap they leave
        for (Iterator L = ordered_entries.iterator(); L.hasNext();) {
            TreeEntry entry = (TreeEntry) L.next();
            int index = (Integer) positions.get(entry);
            // index is 0 for the first-positioned entry and at least 3 for any other, so only that
            // entry is skipped. Lane index - 2 closes the previous entry and lane index opens this
            // one; the separator is moved to the former's end and sized over the gap, never below
            // zero. With the former ending at 50 and this starting at 80, it gets offset 50 and
            // size 30.
            if (index > 1) {
                if (do_rows) {
                    GridRow released_row = _grid.row(index - 2);
                    double row_end = released_row.getStart() + released_row.getLength();
                    double next_extent = _grid.row(index).getStart();
                    GridRow expand_row = _grid.row(index - 1);
                    expand_row.setOffset(row_end);
                    expand_row.setSize(Math.max(0.0, next_extent - row_end));
                }
                else {
                    GridColumn released_column = _grid.column(index - 2);
                    double column_end = released_column.getStart()
                            + released_column.getLength();
                    double next_extent = _grid.column(index).getStart();
                    GridColumn expand_column = _grid.column(index - 1);
                    expand_column.setOffset(column_end);
                    expand_column.setSize(Math.max(0.0, next_extent - column_end));
                }
            }
        }
        // Root nodes get one extra lane with the spacing as its minimum. All of them share a
        // single span with lane 1 on the other axis.
        if (!_model.rootNodes().isEmpty()) {
            if (do_rows) {
                // a lane that parts them from the last shared lane, then theirs
                _grid.addColumn();
                _grid.addColumn();
                _grid.lastColumn().setMinimum(getSpacing());
                GridSpan root_span = _grid.span(_grid.lastColumn(), _grid.row(1));
                for (Iterator M = _model.rootNodes().iterator(); M.hasNext();) {
                    _nodeSpans.put(M.next(), root_span);
                }
            }
            else {
                _grid.addRow();
                _grid.addRow();
                _grid.lastRow().setMinimum(getSpacing());
                GridSpan root_span = _grid.span(_grid.column(1), _grid.lastRow());
                for (Iterator M = _model.rootNodes().iterator(); M.hasNext();) {
                    _nodeSpans.put(M.next(), root_span);
                }
            }
        }
        // The graph's earlier values of both properties are kept so applyPositions can restore
        // them once the solved grid has been read back.
        _savedCells = graph.getAttribute(Grid.SAVED_CELLS);
        graph.setProperty(Grid.SAVED_CELLS, Maps.copy(_grid));
        _savedSpans = graph.getAttribute(Grid.SAVED_SPANS);
        graph.setProperty(Grid.SAVED_SPANS, _nodeSpans);
    }

    private void placeChain(
        Segment net,
        Lanes lanes,
        double lead,
        List leaves,
        Map fixed_lanes,
        Graph graph) {
        // Lays the lanes of the chained side end to end from net.start(). Lane 0 takes its minimum
        // size, member lane i (from 1) its padded length, and the lane after the last member its
        // minimum size at net.end().
        double next_end = net.start();
        Object prior = lanes.lane(0);
        if (prior instanceof GridRow) {
            GridRow gr = (GridRow) prior;
            gr.setSize(gr.getMinimum());
            gr.setOffset(next_end);
        }
        else {
            GridColumn gc = (GridColumn) prior;
            gc.setSize(gc.getMinimum());
            gc.setOffset(next_end);
        }
        int index = 0;
        int i = 1;
        double lead_space = lead;
        Iterator iter = net.members().iterator();
        while (iter.hasNext()) {
            Object item = iter.next();
            Object lane = lanes.lane(i);
            lanes.setFixed(lane, true);
            Insets outer = net.insetsOf(item);
            // Negative outer insets count as zero.
            double outer_width = Math.max(net.leading(outer), 0.0);
            double outer_height = Math.max(net.trailing(outer), 0.0);
            // With alignEnds on, the lane is sized by the member's depth, otherwise by its length;
            // either way it must hold both outer insets.
            double length = getAlignEnds() ? net.depthOf(item) : net.lengthOf(item);
            length = Math.max(length, outer_width + outer_height);
            if (!iter.hasNext()) {
                // the last member's length already covers the lanes that follow it
                for (int j = i + 1, L = lanes.size() - 1; j < L; j++) {
                    length -= lanes.length(lanes.lane(j));
                }
            }
            if (i == 1) {
                // The first member's length is reduced by the part of lane 0 that exceeds
                // lead. For example, lane 0 of length 12 with lead 5 takes 7 off.
                length -= lanes.length(lanes.lane(0)) - lead;
            }
            // The lane's minimum leading and trailing room: the outer insets plus any inner
            // insets.
            double space_before = outer_width;
            double space_after = outer_height;
            Insets inner = net.innerInsetsOf(item);
            if (inner != null) {
                double inner_width = net.leading(inner);
                double inner_height = net.trailing(inner);
                space_before += inner_width;
                space_after += inner_height;
                length += inner_width + inner_height;
                // The inner insets are stored with the lane so that placeNodeTree and
                // placeEdgeTree can subtract them from the solved lane size.
                _memberLanes.put(item, new Network(lane, inner_width, inner_height));
            }
            else {
                _memberLanes.put(item, new Network(lane, 0.0, 0.0));
            }
            // Minimums and length only grow here, so a lane shared by several entries keeps the
            // largest need of any of them.
            if (lanes.minA(lane) < space_before) {
                lanes.setMinA(lane, space_before);
            }
            if (lanes.minB(lane) < space_after) {
                lanes.setMinB(lane, space_after);
            }
            if (lanes.length(lane) < length) {
                lanes.setLength(lane, length);
            }
            // last_end is this member's start, the lower bound for its leaves below.
            double last_end = next_end;
            if (iter.hasNext()) {
                // The advance is the member's depth (its length within its ancestors' insets)
                // plus its inner insets. With inner insets 2
                // and 3 and a length of 10, the next member starts 15 further on, and this lane's
                // offset lands 2 past the previous end.
                next_end += lead_space + space_before - outer_width + net.depthOf(item)
                        + space_after - outer_height;
                lead_space = 0.0;
            }
            else {
                // The last member always ends at the segment's end, whatever its depth.
                next_end = net.end();
            }
            if (lane instanceof GridRow) {
                GridRow gr = (GridRow) lane;
                // the lane holds the member's padding, which release takes off its size again
                double margin = net.lengthOf(item) + space_before - outer_width + space_after - outer_height;
                gr.setSize(margin);
                gr.setOffset(next_end - margin - net.trailingOf(item));
            }
            else {
                GridColumn gc = (GridColumn) lane;
                // the lane holds the member's padding, which release takes off its size again
                double margin = net.lengthOf(item) + space_before - outer_width + space_after - outer_height;
                gc.setSize(margin);
                gc.setOffset(next_end - margin - net.trailingOf(item));
            }
            // Leaves are taken in list order from where the previous member stopped. A leaf
            // belongs here if its offset is at least last_end (not checked for the first member)
            // and below next_end (not checked for the last). The first leaf that fails stops the
            // scan, and the next member resumes from it. With offsets 5, 12 and 30 and members
            // ending at 10 and 25, each member gets one leaf.
            int count = leaves.size();
            while (index < count) {
                Node node = (Node) leaves.get(index);
                double offset = net.nodeOffset(graph, node);
                if ((i != 1 && !(last_end <= offset))
                        || (iter.hasNext() && !(offset < next_end))) {
                    break;
                }
                fixed_lanes.put(node, lane);
                index++;
            }
            i++;
        }
        // i is now one past the last member; with no members it is 1, and this closing lane
        // follows lane 0 at net.start().
        Object last = lanes.lane(i);
        if (last instanceof GridRow) {
            GridRow gr = (GridRow) last;
            gr.setSize(gr.getMinimum());
            gr.setOffset(next_end);
        }
        else {
            GridColumn gc = (GridColumn) last;
            gc.setSize(gc.getMinimum());
            gc.setOffset(next_end);
        }
    }

    private void placeNode(
        Segment net,
        Lanes lanes,
        TreeEntry entry,
        int level,
        List leaves,
        Extent tree,
        Map fixed_lanes,
        Graph graph) {
        // Unlike placeChain, lanes start at lane level and their minimums and length are
        // overwritten, not raised, since these stacking-axis lanes belong to this entry alone. The
        // opening lane holds the entry's leading inset plus the other side's deepest leading
        // depth.
        double border_length = net.leading(entry.size()) + tree.maxX;
        double next_end = net.start();
        Object prior = lanes.lane(level);
        lanes.setLength(prior, border_length);
        lanes.setFixed(prior, true);
        if (prior instanceof GridRow) {
            GridRow gr = (GridRow) prior;
            gr.setSize(border_length);
            gr.setOffset(next_end);
        }
        else {
            GridColumn gc = (GridColumn) prior;
            gc.setSize(border_length);
            gc.setOffset(next_end);
        }
        int index = 0;
        int i = level + 1;
        Iterator iter = net.members().iterator();
        while (iter.hasNext()) {
            Object item = iter.next();
            Object lane = lanes.lane(i);
            lanes.setFixed(lane, true);
            Insets outer = net.insetsOf(item);
            double outer_width = Math.max(net.leading(outer), 0.0);
            double outer_height = Math.max(net.trailing(outer), 0.0);
            double length = getAlignEnds() ? net.depthOf(item) : net.lengthOf(item);
            length = Math.max(length, outer_width + outer_height);
            double space_before = outer_width;
            double space_after = outer_height;
            Insets inner = net.innerInsetsOf(item);
            if (inner != null) {
                double inner_width = net.leading(inner);
                double inner_height = net.trailing(inner);
                space_before += inner_width;
                space_after += inner_height;
                length += inner_width + inner_height;
                _memberLanes.put(item, new Network(lane, inner_width, inner_height));
            }
            else {
                _memberLanes.put(item, new Network(lane, 0.0, 0.0));
            }
            lanes.setMinA(lane, space_before);
            lanes.setMinB(lane, space_after);
            lanes.setLength(lane, length);
            double last_end = next_end;
            if (iter.hasNext()) {
                // border_length holds the first lane's length for the first advance only.
                next_end += border_length + space_before - outer_width + net.depthOf(item)
                        + space_after - outer_height;
                border_length = 0.0;
            }
            else {
                next_end = net.end();
            }
            if (lane instanceof GridRow) {
                GridRow gr = (GridRow) lane;
                // the lane holds the member's padding, which release takes off its size again
                double margin = net.lengthOf(item) + space_before - outer_width + space_after - outer_height;
                gr.setSize(margin);
                gr.setOffset(next_end - margin - net.trailingOf(item));
            }
            else {
                GridColumn gc = (GridColumn) lane;
                // the lane holds the member's padding, which release takes off its size again
                double margin = net.lengthOf(item) + space_before - outer_width + space_after - outer_height;
                gc.setSize(margin);
                gc.setOffset(next_end - margin - net.trailingOf(item));
            }
            // Leaves are assigned by the same rule as in placeChain.
            int count = leaves.size();
            while (index < count) {
                Node node = (Node) leaves.get(index);
                double offset = net.nodeOffset(graph, node);
                if ((i == level + 1 || last_end <= offset)
                        && (!iter.hasNext() || offset < next_end)) {
                    fixed_lanes.put(node, lane);
                    index++;
                }
                else {
                    break;
                }
            }
            i++;
        }
        Object last = lanes.lane(i);
        // The closing lane holds the entry's trailing inset plus the other side's deepest trailing
        // depth.
        border_length = net.trailing(entry.size()) + tree.maxY;
        lanes.setLength(last, border_length);
        lanes.setFixed(last, true);
        if (last instanceof GridRow) {
            GridRow gr = (GridRow) last;
            gr.setSize(border_length);
            gr.setOffset(next_end);
        }
        else {
            GridColumn gc = (GridColumn) last;
            gc.setSize(border_length);
            gc.setOffset(next_end);
        }
    }

    private static void collectLeaves(
        GraphAdapter adapter,
        Node parent,
        Collection group) {
        // Depth-first: a group node with at least one child is descended into and not added
        // itself; other nodes, including childless group nodes, are added in cursor order.
        NodeCursor I = adapter.cursorOf(parent);
        while (I.isValid()) {
            Node node = I.current();
            if (adapter.isGroupNode(node) && adapter.cursorOf(node).isValid()) {
                collectLeaves(adapter, node, group);
            }
            else {
                group.add(node);
            }
            I.next();
        }
    }

    private void measureAll(Collection items, Segment model, Extent extent) {
        // All items share one Extent, so their leaves land in one nodes list; each measureSubtree
        // call overwrites maxX and maxY, so the maxima over items are tracked apart and written
        // back at the end.
        double width = 0.0;
        double height = 0.0;
        for (Iterator I = items.iterator(); I.hasNext();) {
            Object item = I.next();
            measureSubtree(item, model, extent);
            if (width < extent.maxX) {
                width = extent.maxX;
            }
            if (height < extent.maxY) {
                height = extent.maxY;
            }
        }
        extent.maxX = width;
        extent.maxY = height;
    }

    private void measureSubtree(Object item, Segment model, Extent extent) {
        Insets insets = model.insetsOf(item);
        // A leaf member is recorded with a position from the running x and y and reports its own
        // leading and trailing depths.
        if (model.childCount(item) == 0) {
            extent.nodes.add(item);
            extent.positions.put(item, model.positionAt(extent.x, extent.y));
            extent.maxX = model.leadingDepth(insets);
            extent.maxY = model.trailingDepth(insets);
            return;
        }
        double width = 0.0;
        double height = 0.0;
        double prior_column = extent.x;
        double prior_row = extent.y;
        boolean first_pass = true;
        for (Iterator I = model.children(item).iterator(); I.hasNext();) {
            Object child = I.next();
            // only the first child carries the leading inset, only the last the trailing one
            if (first_pass) {
                extent.x = model.leading(insets) + prior_column;
                first_pass = false;
            }
            else {
                extent.x = 0.0;
            }
            if (I.hasNext()) {
                extent.y = 0.0;
            }
            else {
                extent.y = model.trailing(insets) + prior_row;
            }
            measureSubtree(child, model, extent);
            if (width < extent.maxX) {
                width = extent.maxX;
            }
            if (height < extent.maxY) {
                height = extent.maxY;
            }
        }
        // Restored so that the caller, and the next item in measureAll, see the values they passed
        // in.
        extent.x = prior_column;
        extent.y = prior_row;
        // A parent's depth adds only its deepest child, not the sum: leading depth 3 with leaf
        // children of 2 and 5 gives 8.
        extent.maxX = model.leadingDepth(insets) + width;
        extent.maxY = model.trailingDepth(insets) + height;
    }

    private boolean _sortSiblings = false;

    private double _spacing;

    private boolean _horizontal;

    private boolean _alignEnds;

    /**
     * Set by buildLayout and cleared by finishLayout; non-null marks a layout whose results are
     * not read back yet.
     */
    private TreeModel _model;

    /**
     * The graph's earlier SAVED_CELLS and SAVED_SPANS values, put back by applyPositions.
     */
    private Attribute _savedCells;

    private MapAttribute _nodeSpans;

    private Attribute _savedSpans;

    /**
     * Group nodes unlocked by unlockCells; null once lockChildren has relocked them.
     */
    private HashSet _lockedCells;

    /**
     * Maps each member to a Network of its lane and inner leading and trailing insets; filled by
     * placeChain and placeNode, adjusted and read in applyPositions.
     */
    private Map _memberLanes;

    private Grid _grid;

    /**
     * Package-level access to the grid of a layout.
     */
    static Grid getGrid(TreeLayout layout) {
        return layout._grid;
    }

    /**
     * One Extent per entry for each side, filled in placeNodes and dropped at the end of
     * applyPositions.
     */
    private Map _upperExtents;

    /**
     * Package-level access to the upper extents of a layout.
     */
    static Map getUpperExtents(TreeLayout layout) {
        return layout._upperExtents;
    }

    private Map _lowerExtents;

    /**
     * Package-level access to the lower extents of a layout.
     */
    static Map getLowerExtents(TreeLayout layout) {
        return layout._lowerExtents;
    }

    /**
     * Transfers the grid results back to the model and then locks the cells
     * again that unlockCells unlocked.
     */
    public void release(Graph graph) {
        // Both steps bear repeating: finishLayout does nothing once _model is null, lockChildren
        // nothing once the set is null.
        finishLayout(graph);
        lockChildren(graph);
    }

    public void lockChildren(Graph graph) {
        if (_lockedCells != null) {
            for (Iterator I = _lockedCells.iterator(); I.hasNext();) {
                GroupNode cell = (GroupNode) I.next();
                cell.setLocked(true);
            }
        }
        _lockedCells = null;
    }

    public void finishLayout(Graph graph) {
        // Runs once per built layout; clearing _model makes later calls do nothing.
        if (_model != null) {
            applyPositions(graph);
            _model = null;
        }
    }

    private void applyPositions(Graph graph) {
        boolean do_rows = !getHorizontal();
        // prior is the size of the shared axis's opening border lane.
        double prior = 0.0;
        if (do_rows) {
            prior = _grid.column(0).getSize();
        }
        else {
            prior = _grid.row(0).getSize();
        }
        PointList all_lanes = do_rows ? _grid.columns() : _grid.rows();
        if (!_model.rootNodes().isEmpty()) {
            // the two lanes added for the root nodes
            all_lanes.remove(all_lanes.size() - 1);
            all_lanes.remove(all_lanes.size() - 1);
        }
        for (Iterator I = _model.entries().iterator(); I.hasNext();) {
            TreeEntry entry = (TreeEntry) I.next();
            Node node = _model.groupNodeOf(entry);
            if (do_rows) {
                List upper_nodes = ((Extent) _upperExtents.get(entry)).nodes;
                int num_upper = upper_nodes.size();
                GroupNode root_state = getLayoutCell(graph, node);
                // If the root's top border inset is below the opening column's size, the first
                // upper member's before inset drops by the difference, widening its leaf into that
                // column. With a column of 20 and a top inset of 12, before 3 becomes -5, so a
                // leaf column of 40 with after 3 yields width 42.
                double space = root_state.getBorderInsets().top;
                if (space < prior) {
                    ModelNode first_upper = (ModelNode) upper_nodes.get(0);
                    Network prior_network = (Network) _memberLanes.get(first_upper);
                    _memberLanes.put(first_upper, new Network(prior_network.cell,
                            prior_network.before - prior + space, prior_network.after));
                }
                // Advances to index num_upper + 1, this entry's closing column, then sums every
                // column from there to the end of the shared list.
                ListCell columns = all_lanes.firstCell();
                for (int i = 0, I_max = num_upper + 1; i < I_max; i++) {
                    columns = columns.next();
                }
                double size = 0.0;
                while (columns != null) {
                    GridColumn column = (GridColumn) columns.value();
                    size += column.getSize();
                    columns = columns.next();
                }
                space = root_state.getBorderInsets().bottom;
                // The part of that sum beyond the bottom border inset comes off the last upper
                // member's after inset, widening it the same way.
                if (space < size) {
                    ModelNode last_upper = (ModelNode) upper_nodes.get(num_upper - 1);
                    Network prior_network = (Network) _memberLanes.get(last_upper);
                    _memberLanes.put(last_upper, new Network(prior_network.cell,
                            prior_network.before, prior_network.after - size + space));
                }
            }
            else {
                List lower_nodes = ((Extent) _lowerExtents.get(entry)).nodes;
                int num_lower = lower_nodes.size();
                GroupNode root_state = getLayoutCell(graph, node);
                // The same adjustment for lower members on rows, using the left and right border
                // insets.
                double space = root_state.getBorderInsets().left;
                if (space < prior) {
                    ModelItem first_lower = (ModelItem) lower_nodes.get(0);
                    Network prior_network = (Network) _memberLanes.get(first_lower);
                    _memberLanes.put(first_lower, new Network(prior_network.cell,
                            prior_network.before - prior + space, prior_network.after));
                }
                ListCell rows = all_lanes.firstCell();
                for (int i = 0, I_max = num_lower + 1; i < I_max; i++) {
                    rows = rows.next();
                }
                double size = 0.0;
                while (rows != null) {
                    GridRow row = (GridRow) rows.value();
                    size += row.getSize();
                    rows = rows.next();
                }
                space = root_state.getBorderInsets().right;
                if (space < size) {
                    ModelItem last_lower = (ModelItem) lower_nodes.get(num_lower - 1);
                    Network prior_network = (Network) _memberLanes.get(last_lower);
                    _memberLanes.put(last_lower, new Network(prior_network.cell,
                            prior_network.before, prior_network.after - size + space));
                }
            }
            // Upper members are placed from column sizes and lower members from row sizes,
            // matching the lanes stored in _memberLanes.
            for (Iterator J = entry.columns().iterator(); J.hasNext();) {
                ModelNode upper_node = (ModelNode) J.next();
                placeNodeTree(upper_node);
            }
            for (Iterator K = entry.rows().iterator(); K.hasNext();) {
                ModelItem item = (ModelItem) K.next();
                placeEdgeTree(item);
            }
        }
        // The extents are dropped and the graph's earlier SAVED_CELLS and SAVED_SPANS values
        // restored; without earlier values the properties stay removed.
        _lowerExtents = null;
        _upperExtents = null;
        graph.removeProperty(Grid.SAVED_CELLS);
        if (_savedCells != null) {
            graph.setProperty(Grid.SAVED_CELLS, _savedCells);
            _savedCells = null;
        }
        graph.removeProperty(Grid.SAVED_SPANS);
        graph.setNodeSpans(_nodeSpans);
        _nodeSpans = null;
        if (_savedSpans != null) {
            graph.setProperty(Grid.SAVED_SPANS, _savedSpans);
            _savedSpans = null;
        }
    }

    /**
     * A leaf's width is its column size minus its before and after insets, so a column of 40 with
     * insets 2 and 3 gives 35. A parent's width adds size().top and size().bottom to the summed
     * totalWidth of its children, which are placed first.
     */
    private void placeNodeTree(ModelNode parent) {
        if (parent.childCount() == 0) {
            Network prior_network = (Network) _memberLanes.get(parent);
            GridColumn column = (GridColumn) prior_network.cell;
            double width = column.getSize() - prior_network.before - prior_network.after;
            parent.setWidth(width);
            return;
        }
        double width = 0.0;
        for (Iterator I = parent.children().iterator(); I.hasNext();) {
            ModelNode child = (ModelNode) I.next();
            placeNodeTree(child);
            width += child.totalWidth();
        }
        parent.setWidth(parent.size().top + width + parent.size().bottom);
    }

    /**
     * Same rule on rows: a leaf's height is its row size minus both insets, and a parent adds
     * size().left and size().right.
     */
    private void placeEdgeTree(ModelItem item) {
        if (item.childCount() == 0) {
            Network prior_network = (Network) _memberLanes.get(item);
            GridRow row = (GridRow) prior_network.cell;
            double height = row.getSize() - prior_network.before
                    - prior_network.after;
            item.setHeight(height);
            return;
        }
        double height = 0.0;
        for (Iterator I = item.children().iterator(); I.hasNext();) {
            ModelItem child = (ModelItem) I.next();
            placeEdgeTree(child);
            height += child.totalHeight();
        }
        item.setHeight(item.size().left + height + item.size().right);
    }

    private static GroupNode getLayoutCell(Graph graph, Node target) {
        // The node's layout node must be a GroupNode, or the cast throws ClassCastException.
        return (GroupNode) getCellState(graph, target);
    }

    private static LayoutNode getCellState(Graph graph, Node target) {
        return graph.getLayoutNode(target);
    }

    static LayoutNode findState(Graph graph, Node target) {
        return getCellState(graph, target);
    }
}
