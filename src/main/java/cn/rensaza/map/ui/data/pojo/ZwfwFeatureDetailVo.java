/*
 * Holds a feature detail response: result pairs a DATA record of two text fields with a list of
 * images, each given only by a thumbnail path.
 */
package cn.rensaza.map.ui.data.pojo;

import java.util.List;

/**
 * {@code description}:政务服务详情实体
 */
public class ZwfwFeatureDetailVo {

    public Result result;

    public class Result {

        public Data DATA;
        public List<Image> IMAGES;
    }

    public class Data {
        public String XZJB;
        public String GZSJ;
    }

    public class Image {

        public String THUMBNAIL_PATH;
    }
}
