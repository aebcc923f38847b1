package com.xh.common.manager

import com.xh.common.bean.DegreeFunction

class UserDegreeManagerGetUserDegreeSortedBy1<T> : Comparator<DegreeFunction> {
                override fun compare(o: DegreeFunction, o1: DegreeFunction): Int {
                    // A null sort counts as 0, ordering ascending, so null and 0 entries tie.
                    return compareValues<Int>(o.sort ?: 0, o1.sort ?: 0)
                }
            }
