/*
 * Serializable pair of lists, recommended articles and advertisements, each element a small nested
 * holder. Its ResultData is a separate three-field type, not InformationBean.ResultData, so the
 * two cannot be swapped without copying fields. toString labels itself DetailRecommend.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;
import java.util.List;

public class InformationRecommend implements Serializable {

    public List<ResultData> recommend; //推荐

    public List<Advertisement> advert; //广告

    @Override
    public String toString() {
        return "DetailRecommend{" +
                "advert=" + advert +
                ", recommend=" + recommend +
                '}';
    }

    public static class Advertisement implements Serializable {

        public String id;

        public String img;

        public String link;

        @Override
        public String toString() {
            return "Advertisement{" +
                    "id=" + id +
                    ", img='" + img + '\'' +
                    ", link='" + link + '\'' +
                    '}';
        }
    }

    /**
     * Static, so it serializes without an outer instance, and it keeps only id, title and
     * share_img.
     */
    public static class ResultData implements Serializable {

        public String id;

        public String title;

        public String share_img;

        @Override
        public String toString() {
            return "ResultData{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", share_img='" + share_img + '\'' +
                    '}';
        }
    }
}
