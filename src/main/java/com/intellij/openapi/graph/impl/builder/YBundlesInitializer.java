/*
 * Fills GraphManagerImpl's two class tables from one list of pairs, each a graph-library class
 * with its API interface, so that a lookup works in either direction.
 */
package com.intellij.openapi.graph.impl.builder;

import a.b.aW;
import a.b.ag;
import a.b.an;
import a.b.bA;
import a.b.bP;
import a.b.bf;
import a.b.bn;
import a.b.i;
import a.b.o;
import a.b.v;
import a.b.y;
import a.h.U;
import a.h.r;
import a.j.h;
import a.j.p;
import a.j.x;

import com.intellij.openapi.graph.base.DataProvider;
import com.intellij.openapi.graph.base.GraphEvent;
import com.intellij.openapi.graph.base.GraphListener;
import com.intellij.openapi.graph.impl.GraphManagerImpl;
import com.intellij.openapi.graph.layout.LayoutGraph;
import com.intellij.openapi.graph.layout.Layouter;
import com.intellij.openapi.graph.view.*;

/** Registers each graph-library type with the API interface that stands for it, in both tables. */
public class YBundlesInitializer {
  /**
   * Each row is {library class, API interface}, 16 rows in all. No class appears twice, so both
   * tables end up with 16 entries.
   */
  private static final Class[][] PAIRS = {
    {x.class, DataProvider.class}, {p.class, GraphEvent.class}, {h.class, GraphListener.class},
    {U.class, LayoutGraph.class}, {r.class, Layouter.class},
    {bf.class, Drawable.class}, {o.class, Graph2DEvent.class}, {aW.class, Graph2DListener.class},
    {v.class, Graph2DSelectionEvent.class}, {ag.class, Graph2DSelectionListener.class}, {bn.class, Graph2DView.class},
    {bA.class, NodeCellEditor.class}, {an.class, NodeCellRenderer.class}, {y.class, NodeRealizer.class},
    {bP.class, View.class}, {i.class, ViewChangeListener.class}
  };

  /**
   * Calling this again puts the same keys with the same values, so the tables stay unchanged.
   */
  public static void init() {
    for (Class[] pair : PAIRS) {
      GraphManagerImpl.Y2I_CLASSES.put(pair[0], pair[1]);
      // The reverse entry lets a lookup go from the API interface back to the library class.
      GraphManagerImpl.I2Y_CLASSES.put(pair[1], pair[0]);
    }
  }
}
