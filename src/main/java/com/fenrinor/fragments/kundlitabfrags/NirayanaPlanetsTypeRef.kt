/*
 * Jackson type token for reading JSON into InfoFragment.DataNirayanaPlanets.
 */
package com.fenrinor.fragments.kundlitabfrags

import com.fasterxml.jackson.core.type.TypeReference

class NirayanaPlanetsTypeRef : TypeReference<InfoFragment.DataNirayanaPlanets>()
