package com.teltalio.maze.escape.commons.maze;

/**
 * Class ArrayDisjointSet
 * <p>
 * Implements the methods in DisjointSet using
 * arrays for improved performance and including
 * path compression.
 *
 */
public class ArrayDisjointSet implements DisjointSet {
  /**
   * Parent links: an element whose entry equals itself is a root, and the root's index is the
   * group number.
   */
  private int[] set;
  private int[] sizes;
  private int size;

  /**
   * Construct a disjoint set of the specified size.
   * @param size the number of elements in the set.
   */
  public ArrayDisjointSet(int size) {
    set = new int[size];
    int i;

    for (i = 0; i < size; i++) {
      set[i] = i;
    }

    // Only a root's count is kept current; a non-root keeps the count it had when it was joined
    // under another root.
    sizes = new int[size];
    for (i = 0; i < size; i++) {
      sizes[i] = 1;
    }

    this.size = size;
  }

  /**
   * Find the group containing item.
   * Complexity: O(N) where N is the size of the disjoint set.
   * @param item the item to search for.
   * @return the group number containing the item.
   */
  @Override
  public int find(int item) {
    int root = item;

    // Find root of item's tree.
    for (; set[root] != root; root = set[root]);

    int curr = item;
    while (set[curr] != root) {
      // Path compression.
      set[curr] = root;
    }

    return root;
  }

  /**
   * Join the two groups containing two elements.
   * If the elements are in different groups, they will be joined.
   * @param item1 an element in set #1.
   * @param item2 an element in set #2.
   * @return the new group number, or the original if a join was not performed.
   */
  @Override
  public int join(int item1, int item2) {
    int group1 = find(item1);
    int group2 = find(item2);

    if (group1 == group2) {
      return group1;
    }

    // Counts groups, so it drops only when two distinct roots merge.
    size--;
    // New group number is always the one with more items.
    if (sizes[group1] > sizes[group2]) {
      set[group2] = group1;   // Make Root
      sizes[group1] += sizes[group2];
    } else {
      // On equal sizes the root of item2 becomes the new root.
      set[group1] = group2;   // Make Root
      sizes[group2] += sizes[group1];
      group1 = group2;        // For return value
    }

    return group1;
  }

  /**
   * Get the size of the disjoint set. I.e., the number of groups.
   * @return the size of this disjoint set.
   */
  @Override
  public int size() {
    return size;
  }
}
