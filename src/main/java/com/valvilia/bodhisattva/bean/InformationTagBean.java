/*
 * Serializable tag holding a name and a status flag, where 1 marks it deletable.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

/**
 * 资讯标签（搜索词）
 */
public class InformationTagBean implements Serializable {
    public String name;
    public int status;   //1 可删除
}
