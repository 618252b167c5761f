/* Replaces the maker's com.lanveria utility library (not served by any registry). */
package com.lanveria.data

import com.lanveria.Tote

interface ToteDataProvider {
    ToteDataProvider addOption(String name, Object value)

    Tote loadData() throws IOException
}
