package com.teltalio.maze.escape.commons.maze;

/**
 * Interface DisjointSet
 * <p>
 * Specifies the methods that the disjoint data
 * structure must implement.
 * </p>
 * <p>
 * A disjoint set consists of a collection of numbered sets,
 * each of which contains one or more elements.
 */
public interface DisjointSet {
  /**
   * Find the group containing the item.
   * @param item an item in the disjoint set.
   * @return the group number containing the item.
   */
  int find(int item);

  /**
   * Join the group containing item1 and the group
   *              containing item2 if they are different groups.
   * @param item1 an item in the first group.
   * @param item2 an item in the second group.
   * @return the new group number, or the original value if no join was performed.
   */
  int join(int item1, int item2);

  /**
   * Return the number of groups in the disjoint set.
   * @return the number of groups in the disjoint set.
   */
  int size();
}
