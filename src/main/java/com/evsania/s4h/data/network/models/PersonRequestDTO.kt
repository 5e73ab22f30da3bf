/*
 * Asks for one page of a person's results, sized by PageSize and sorted by OrderBy, descending
 * when Desc is true.
 */
package com.evsania.s4h.data.network.models

import com.google.gson.annotations.SerializedName

data class PersonRequestDTO(
    @SerializedName("PersonId")
    val personId: String,

    @SerializedName("PageSize")
    val pageSize: Int,

    @SerializedName("Page")
    val page: Int,

    @SerializedName("Desc")
    val desc: Boolean,

    @SerializedName("OrderBy")
    val orderBy: String
)
