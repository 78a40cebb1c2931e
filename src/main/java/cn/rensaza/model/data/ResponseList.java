package cn.rensaza.model.data;

import java.util.ArrayList;

/**
 * A list field of a record; its elements are DataReaders.
 */
public class ResponseList extends ArrayList<Object> {
}
